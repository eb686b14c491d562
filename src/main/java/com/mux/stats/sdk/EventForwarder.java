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
        // Only events that are not player events are passed to the listener; player events stop
        // here.
        if (!base.isPlayerEvent())
        {
            listener.onEvent(base);
        }
    }
}
