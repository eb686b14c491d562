/*
 * Player event reporting type "error" that only passes the given player model to PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class ErrorEvent extends PlayerEvent
{


    public ErrorEvent(PlayerModel model)
    {
        super(model);
    }

    @Override
    public String getEventType()
    {
        return "error";
    }
}
