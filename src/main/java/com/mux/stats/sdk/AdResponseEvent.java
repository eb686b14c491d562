/*
 * Player event whose name is adresponse; its constructor hands the given PlayerModel to
 * PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdResponseEvent extends PlayerEvent
{
    public AdResponseEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "adresponse";
    }
}
