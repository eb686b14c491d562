/*
 * Player event named "adpause"; the ad tracker uses it to skip the next adplay.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdPauseEvent extends PlayerEvent
{
    public AdPauseEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "adpause";
    }
}
