/*
 * Stand-in for React Native (the host that loads this app's packages), which is not served here
 * and whose bridge is native code. Only what the app calls, doing the real work on the JVM.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Creates and updates one kind of view for JavaScript: props go to the setters marked with
 * ReactProp, then onAfterUpdateTransaction; commands go to receiveCommand.
 */
public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /**
     * Sets each prop through its ReactProp setter (a null value gives the setter's default), then
     * ends the update.
     */
    public void updateProperties(T view, Map<String, Object> props) {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            // An unknown prop throws here, where React Native skips props that have no setter.
            Method setter = findSetter(prop.getKey());
            ReactProp annotation = setter.getAnnotation(ReactProp.class);
            Class<?> type = setter.getParameterTypes()[1];
            Object value = prop.getValue();
            // Values are parsed from their string form, so 2.0 sent to an int prop throws
            // NumberFormatException, where React Native converts the number.
            if (type == boolean.class) {
                value = value == null ? annotation.defaultBoolean() : Boolean.valueOf(value.toString());
            } else if (type == int.class) {
                value = value == null ? annotation.defaultInt() : Integer.valueOf(value.toString());
            } else if (type == float.class) {
                value = value == null ? annotation.defaultFloat() : Float.valueOf(value.toString());
            }
            try {
                setter.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("prop " + prop.getKey(), e);
            }
        }
        onAfterUpdateTransaction(view);
    }

    private Method findSetter(String name) {
        for (Method method : getClass().getMethods()) {
            ReactProp annotation = method.getAnnotation(ReactProp.class);
            if (annotation != null && annotation.name().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException(getName() + " has no prop " + name);
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }
}
