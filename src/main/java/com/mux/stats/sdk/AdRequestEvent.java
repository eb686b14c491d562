/*
 * Player event whose name is adrequest; its constructor hands the given PlayerModel to
 * PlayerEvent.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class AdRequestEvent extends PlayerEvent
{
    public AdRequestEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        return "adrequest";
    }
}
