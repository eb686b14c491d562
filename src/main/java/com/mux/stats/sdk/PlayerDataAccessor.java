/*
 * Gives access to the player, view and ad models and lets callers replace the session and view
 * models, on top of ModelProvider.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.AdModel;
import com.mux.stats.sdk.core.model.PlayerModel;
import com.mux.stats.sdk.core.model.SessionModel;
import com.mux.stats.sdk.core.model.ViewModel;

public interface PlayerDataAccessor extends ModelProvider
{
    PlayerModel getPlayerData();
    void setSessionData(SessionModel sessionData);
    void setViewData(ViewModel viewData);
    ViewModel getViewData();
    AdModel getAdData();
}
