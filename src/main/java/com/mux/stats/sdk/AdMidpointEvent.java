/*
 * Player event named "admidpoint"; the ad tracker counts nothing for it but still refreshes
 * totals.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdMidpointEvent extends PlayerEvent
{
    public AdMidpointEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "admidpoint";
    }
}
