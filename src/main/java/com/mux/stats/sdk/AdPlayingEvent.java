/*
 * Player event named "adplaying"; the ad tracker measures ad startup time on it.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdPlayingEvent extends PlayerEvent
{
    public AdPlayingEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "adplaying";
    }
}
