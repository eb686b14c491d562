/*
 * Player event reporting type "play" that only passes the given player model to PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class PlayEvent extends PlayerEvent
{
    public PlayEvent(PlayerModel model)
    {
        super(model);
    }

    @Override
    public String getEventType()
    {
        return "play";
    }
}
