/*
 * Player event reporting type "timeupdate" that only passes the given player model to PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class TimeUpdateEvent extends PlayerEvent
{


    public TimeUpdateEvent(PlayerModel model)
    {
        super(model);
    }


    @Override
    public String getEventType()
    {
        return "timeupdate";
    }
}
