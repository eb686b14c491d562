/*
 * Player event reporting type "viewend" that only passes the given player model to PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class ViewEndEvent extends PlayerEvent {
    public ViewEndEvent(PlayerModel model)
    {
        super(model);
    }

    @Override
    public String getEventType()
    {
        return "viewend";
    }
}
