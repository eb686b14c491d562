package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

/**
 * Sent to indicate that playback has begun
 */
public class PlayingEvent extends PlayerEvent {
    public PlayingEvent(PlayerModel sourceData) {
        super(sourceData);
    }

    @Override
    public String getEventName() {
        // The event is identified by this exact name string.
        return "playing";
    }
}
