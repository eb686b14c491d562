/*
 * Player event named "viewstart" that carries only the player data it is given.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class ViewStartEvent extends PlayerEvent {

    public ViewStartEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "viewstart";
    }
}
