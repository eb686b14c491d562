/*
 * Player event reporting type "adended" that only passes the given player model to PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

/**
 * Captures the ad ended event.
 */
public class AdEndedEvent extends PlayerEvent
{
    public AdEndedEvent(PlayerModel model)
    {
        super(model);
    }

    @Override
    public String getEventType()
    {
        return "adended";
    }
}
