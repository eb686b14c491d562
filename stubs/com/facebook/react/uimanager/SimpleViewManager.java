/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

/** A view manager for a view without children of JavaScript's. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
    @ReactProp(name = "opacity", defaultFloat = 1f)
    public void setOpacity(T view, float opacity) {
        view.setAlpha(opacity);
    }
}
