/*
 * Player event whose name is adbreakend; its constructor hands the given PlayerModel to
 * PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdBreakEndEvent extends PlayerEvent
{
    public AdBreakEndEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "adbreakend";
    }
}
