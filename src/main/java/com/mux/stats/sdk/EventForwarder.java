package com.mux.stats.sdk;

public class EventForwarder extends IntValueHolder
{

    final private ProcessorContext listener;

    public EventForwarder(ProcessorContext listener)
    {

        this.listener=listener;
    }

    @Override
    public void onEvent(ModelProvider base)
    {
        // Only events whose isEventValid() returns false are passed to the listener; valid events
        // stop here.
        if (!base.isEventValid())
        {
            listener.onEvent(base);
        }
    }
}
