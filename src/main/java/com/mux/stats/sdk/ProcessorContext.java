/*
 * Receiver to which EventForwarder passes each non-player event through onEvent.
 */
package com.mux.stats.sdk;

public interface ProcessorContext
{
    public void onEvent(ModelProvider base);
}
