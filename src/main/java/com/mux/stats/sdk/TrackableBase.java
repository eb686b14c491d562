/*
 * Default ModelProvider in which every flag is false, so an event opts into each behaviour by
 * overriding that flag.
 */
package com.mux.stats.sdk;

/**
 * Base of every event. An event's name is overridden as getEventType in some classes and as
 * getEventName in others; each answers with the other, so both give the name.
 */
public abstract class TrackableBase implements ModelProvider
{
    @Override
    public String getEventType()
    {
        // Subclasses override one of getEventType or getEventName, and the other then answers
        // through it.
        return getEventName();
    }

    @Override
    public String getEventName()
    {
        return getEventType();
    }

    @Override
    public boolean isPlayerEvent()
    {
        return false;
    }

    @Override
    public boolean isHeartbeatReset()
    {
        return false;
    }

    @Override
    public boolean isTrackable()
    {
        return false;
    }

    @Override
    public boolean isViewMetric()
    {
        return false;
    }

    @Override
    public boolean isFatal()
    {
        return false;
    }
}
