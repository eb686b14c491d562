/*
 * Player event named internalheartbeat. Because of the name's prefix, StatsCore passes it to its
 * processors but never reports it.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class InternalHeartbeatEvent extends PlayerEvent
{
    public InternalHeartbeatEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "internalheartbeat";
    }
}
