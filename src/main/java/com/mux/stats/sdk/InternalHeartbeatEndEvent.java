/*
 * Player event named "internalheartbeatend"; the watch-time tracker adds its last interval, then
 * stops accumulating.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class InternalHeartbeatEndEvent extends PlayerEvent
{
    public InternalHeartbeatEndEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "internalheartbeatend";
    }
}
