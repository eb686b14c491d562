/*
 * Player event that carries only the player data and identifies itself by the name
 * "rebufferstart".
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class RebufferStartEvent extends PlayerEvent
{
    public RebufferStartEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "rebufferstart";
    }
}
