/*
 * Base for processors that react only to player events. onEvent drops anything that is not a
 * PlayerEvent and calls handleEvent, which does nothing unless overridden; dispatch sends results
 * to the context given at construction.
 */
package com.mux.stats.sdk;

/**
 * A processor joined to a ProcessorContext: player events go to handleEvent, and what it makes
 * goes back to the context through dispatch.
 */
public abstract class MetricProcessor extends IntValueHolder
{
    private final ProcessorContext context;

    public MetricProcessor(ProcessorContext context)
    {
        this.context = context;
    }

    @Override
    public void onEvent(ModelProvider base)
    {
        if (base instanceof PlayerEvent)
        {
            handleEvent((PlayerEvent) base);
        }
    }

    protected void handleEvent(PlayerEvent event)
    {
    }

    protected void dispatch(ModelProvider event)
    {
        context.onEvent(event);
    }
}
