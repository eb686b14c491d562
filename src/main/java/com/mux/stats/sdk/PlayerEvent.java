/*
 * Base for player events. It holds the player model given at construction, plus ad, view and
 * session models that stay null until their setters are called. isPlayerEvent always returns true,
 * which is what HeartbeatMonitor and EventForwarder test to tell these events apart from others.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.AdModel;
import com.mux.stats.sdk.core.model.PlayerModel;
import com.mux.stats.sdk.core.model.SessionModel;
import com.mux.stats.sdk.core.model.ViewModel;

public class PlayerEvent extends TrackableBase implements PlayerDataAccessor
{
    protected PlayerModel model;

    protected AdModel adData;
    protected ViewModel viewData;
    protected SessionModel sessionData;

    /**
     * Starts false and has no public setter here; only subclasses such as SeekingEvent change it,
     * and isSeeking reports it.
     */
    protected boolean seeking=false;

    public PlayerEvent(PlayerModel model)
    {
        this.model = model;
    }

    @Override
    public PlayerModel getPlayerData()
    {
        return model;
    }

    public void setAdData(AdModel data)
    {
        this.adData=data;
    }

    @Override
    public void setSessionData(SessionModel data)
    {
        this.sessionData=data;
    }


    @Override
    public void setViewData(ViewModel data)
    {
        this.viewData=data;
    }

    @Override
    public ViewModel getViewData()
    {
        return viewData;
    }

    @Override
    public AdModel getAdData()
    {
        return adData;
    }

    @Override
    public boolean isPlayerEvent()
    {
        return true;
    }


    public SessionModel getSessionData()
    {
        return sessionData;
    }


    public boolean isSeeking()
    {
        return seeking;
    }

}
