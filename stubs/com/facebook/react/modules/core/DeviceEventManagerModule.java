/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.modules.core;


public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** JavaScript's device event emitter. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
