/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;

/** An array that holds what is pushed on it; toString gives it as JSON. */
public class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        array.addAll(Arrays.asList(values));
        return array;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) get(index)).intValue();
    }

    @Override
    public void pushBoolean(boolean value) {
        add(value);
    }

    @Override
    public void pushInt(int value) {
        add(value);
    }

    @Override
    public void pushDouble(double value) {
        add(value);
    }

    @Override
    public void pushString(String value) {
        add(value);
    }

    @Override
    public void pushMap(WritableMap map) {
        add(map);
    }

    @Override
    public void pushArray(WritableArray array) {
        add(array);
    }

    @Override
    public String toString() {
        // This gives JSON through org.json, where React Native's JavaOnlyArray gives its backing
        // list's plain toString.
        return new org.json.JSONArray(this).toString();
    }
}
