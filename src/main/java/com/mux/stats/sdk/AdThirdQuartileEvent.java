/*
 * Player event whose name is adthirdquartile; its constructor hands the given PlayerModel to
 * PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdThirdQuartileEvent extends PlayerEvent
{
    public AdThirdQuartileEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "adthirdquartile";
    }
}
