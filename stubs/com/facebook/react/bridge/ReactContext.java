/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's context: keeps the lifecycle listeners and the current activity, and hands out the
 * JavaScript modules, whose calls reach the JavaScript side.
 */
public class ReactContext extends ContextWrapper {
    /** The JavaScript side: receives each call made on a JavaScript module. */
    public interface JavaScript {
        void call(String module, String method, List<Object> args);
    }

    private final List<LifecycleEventListener> listeners = new CopyOnWriteArrayList<>();
    private Activity currentActivity;
    /**
     * Until setJavaScript is called, calls on JavaScript modules are dropped, where React Native
     * hands them to its running JavaScript instance.
     */
    private JavaScript javaScript = (module, method, args) -> { };

    public ReactContext(Context base) {
        super(base);
    }

    public void setJavaScript(JavaScript javaScript) {
        this.javaScript = javaScript;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        listeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        listeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : listeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : listeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : listeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }

    public <T> T getJSModule(Class<T> module) {
        // Each call builds a new proxy that sends the module's simple name, the method name and
        // the arguments to the JavaScript sink, and returns null.
        Object proxy = Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[] {module}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            javaScript.call(module.getSimpleName(), method.getName(), args == null ? List.of() : Arrays.asList(args));
            return null;
        });
        return module.cast(proxy);
    }
}
