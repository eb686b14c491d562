/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** JavaScript's receiver of view events, by view id. */
public interface RCTEventEmitter {
    /**
     * Unlike React Native, receiveTouches is absent here.
     */
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
