/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.bridge;

/** A module that JavaScript reaches by its name. */
public interface NativeModule {
    String getName();

    /** Called by the host once the module is created. */
    void initialize();

    /** Called by the host when its context is torn down. */
    void invalidate();
}
