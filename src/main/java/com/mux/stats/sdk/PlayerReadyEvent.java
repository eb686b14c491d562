/*
 * Player event reporting type "playerready" that only passes the given player model to
 * PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

/**
 * Captures player ready event.
 */
public class PlayerReadyEvent extends PlayerEvent
{

    public PlayerReadyEvent(PlayerModel model)
    {

        super(model);

    }


    @Override
    public String getEventType()
    {


        return "playerready";
    }
}
