/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** A map that holds what is put in it, in order; toString gives it as JSON. */
public class JavaOnlyMap extends LinkedHashMap<String, Object> implements WritableMap {
    @Override
    public void putNull(String key) {
        put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        put(key, value);
    }

    @Override
    public String toString() {
        // This gives JSON through org.json, where React Native's JavaOnlyMap gives its backing
        // map's plain toString.
        return new org.json.JSONObject(this).toString();
    }
}
