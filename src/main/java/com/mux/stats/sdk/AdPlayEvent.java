/*
 * Player event named "adplay", which the ad tracker counts and times as ad plays.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdPlayEvent extends PlayerEvent
{
    public AdPlayEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "adplay";
    }
}
