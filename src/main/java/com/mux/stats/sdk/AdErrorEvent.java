/*
 * Player event reporting type "aderror" that only passes the given player model to PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdErrorEvent extends PlayerEvent
{
    public AdErrorEvent(PlayerModel model)
    {
        super(model);
    }

    @Override
    public String getEventType()
    {
        return "aderror";
    }
}
