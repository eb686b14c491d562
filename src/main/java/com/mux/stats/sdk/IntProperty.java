/*
 * Receives events through onEvent and exposes one int value with a getter and a setter.
 */
package com.mux.stats.sdk;

public interface IntProperty {
    public void onEvent(ModelProvider base);
    public int getValue();
    public void setValue(int value);
}
