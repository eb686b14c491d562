package com.mux.stats.sdk;

/**
 * Mutable holder for a single int value.
 */
public abstract class IntValueHolder implements IntProperty {
    /**
     * Holds 0 until setValue is called.
     */
    private int v;

    @Override
    public int getValue() {
        return v;
    }

    @Override
    public void setValue(int newVal) {
        v = newVal;
    }
}
