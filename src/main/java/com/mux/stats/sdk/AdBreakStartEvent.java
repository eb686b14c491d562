/*
 * Player event whose name is adbreakstart; its constructor hands the given PlayerModel to
 * PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdBreakStartEvent extends PlayerEvent
{
    public AdBreakStartEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "adbreakstart";
    }
}
