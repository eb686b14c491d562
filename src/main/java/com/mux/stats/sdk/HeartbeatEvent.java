package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

/**
 * Sent to indicate that playback is ongoing
 */
public class HeartbeatEvent extends PlayerEvent {

    public HeartbeatEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        // The event is identified by this exact name string.
        return "hb";
    }
}
