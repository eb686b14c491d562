/*
 * Player event reporting type "adfirstquartile" that stores the supplied player model through
 * PlayerEvent and adds no state of its own.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

/**
 * Captures the ad first quartile event.
 */
public class AdFirstQuartileEvent extends PlayerEvent
{
    public AdFirstQuartileEvent(PlayerModel model)
    {

        super(model);

    }

    @Override
    public String getEventType()
    {
        return "adfirstquartile";
    }
}
