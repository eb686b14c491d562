/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        // React Native returns a native-backed map here; this stub returns a JavaOnlyMap.
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
