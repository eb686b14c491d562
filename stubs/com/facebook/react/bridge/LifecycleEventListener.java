/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.bridge;

/** Told when the host activity resumes, pauses and is destroyed. */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
