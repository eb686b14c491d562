/*
 * Player event reporting type "seeking". Its seeking flag starts true, unlike PlayerEvent's false
 * default, and setSeeking can change it later.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

public class SeekingEvent extends PlayerEvent
{
    public SeekingEvent(PlayerModel model)
    {
        super(model);
        this.seeking=true;
    }

    public void setSeeking(boolean seeking)
    {
        this.seeking=seeking;
    }

    @Override
    public String getEventType()
    {
        return "seeking";
    }
}
