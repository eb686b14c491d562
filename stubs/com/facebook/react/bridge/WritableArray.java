/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushBoolean(boolean value);

    void pushInt(int value);

    void pushDouble(double value);

    void pushString(String value);

    void pushMap(WritableMap map);

    void pushArray(WritableArray array);
}
