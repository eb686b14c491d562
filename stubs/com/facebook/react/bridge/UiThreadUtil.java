/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiThreadUtil() {
    }

    /** Runs the runnable on the main looper. */
    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
