package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.AdModel;
import com.mux.stats.sdk.core.model.ConfigModel;
import com.mux.stats.sdk.core.model.DeviceModel;
import com.mux.stats.sdk.core.model.DrmModel;
import com.mux.stats.sdk.core.model.ErrorModel;
import com.mux.stats.sdk.core.model.ModelBase;
import com.mux.stats.sdk.core.model.PlayerModel;
import com.mux.stats.sdk.core.model.SessionModel;
import com.mux.stats.sdk.core.model.VideoModel;
import com.mux.stats.sdk.core.model.ViewModel;

/**
 * TrackableEvent represents an event that should be tracked, containing the data needed.
 * All data set on it is also collected into a single data bag.
 */
public class TrackableEvent extends TrackableBase {
    /**
     * Every model passed to a setter or addConfigEvent is merged in here. The typed fields below
     * keep only the latest model of each kind.
     */
    private final ModelBase dataBag;
    private final String viewId;

    private ViewModel viewData;
    private SessionModel sessionData;
    private ErrorModel errorData;
    private PlayerModel playerData;
    private VideoModel videoData;
    private DeviceModel deviceData;
    private AdModel adData;
    private DrmModel drmData;

    /**
     * Create a new TrackableEvent
     * @param viewId The viewId associated with the event
     */
    public TrackableEvent(String viewId) {
        // viewId may be null, and getViewId then returns null.
        this.viewId = viewId;
        this.dataBag = new ModelBase();
    }

    /**
     * Each setter merges first and then stores the typed field, so the bag and the field are set
     * together.
     */
    private void addToData(ModelBase base) {
        dataBag.update(base);
    }

    /**
     * Retrieve the PlayerModel used by this TrackableEvent
     * @return the PlayerModel
     */
    public PlayerModel getPlayerData() {
        return playerData;
    }

    public void setVideoData(VideoModel videoData) {
        addToData(videoData);
        this.videoData = videoData;
    }

    public void setErrorData(ErrorModel errorData) {
        addToData(errorData);
        this.errorData = errorData;
    }

    public void setDrmData(DrmModel drmData) {
        addToData(drmData);
        this.drmData = drmData;
    }

    public void setAdData(AdModel adData) {
        addToData(adData);
        this.adData = adData;
    }

    public void setDeviceData(DeviceModel deviceData) {
        addToData(deviceData);
        this.deviceData = deviceData;
    }

    public void setPlayerData(PlayerModel playerData) {
        addToData(playerData);
        this.playerData = playerData;
    }

    public void setSessionData(SessionModel sessionData) {
        addToData(sessionData);
        this.sessionData = sessionData;
    }

    public void setViewData(ViewModel viewData) {
        addToData(viewData);
        this.viewData = viewData;
    }

    /**
     * Config is merged only into the data bag. No typed field keeps it, so describe shows it only
     * inside the bag.
     */
    public void addConfigEvent(ConfigModel cfgModel) {
        addToData(cfgModel);
    }

    public ViewModel getViewData() {
        return viewData;
    }

    @Override
    public String getEventName() {
        return "TrackableEvent";
    }

    @Override
    public boolean isTrackable() {
        return true;
    }

    /**
     * Each reported event restarts the heartbeat counter, so a heartbeat goes out only after ten
     * seconds in which nothing was reported.
     */
    @Override
    public boolean isHeartbeatReset() {
        return true;
    }

    /**
     * Multi-line debug text: the merged bag first, then each typed model that has been set. Unset
     * models are left out.
     */
    public String describe() {
        return "TrackableEvent: "
                + (dataBag == null ? "" : "\n  " + dataBag.getDebugString())
                + (viewData == null ? "" : "\n  " + viewData.getDebugString())
                + (sessionData == null ? "" : "\n  " + sessionData.getDebugString())
                + (errorData == null ? "" : "\n  " + errorData.getDebugString())
                + (playerData == null ? "" : "\n  " + playerData.getDebugString())
                + (videoData == null ? "" : "\n  " + videoData.getDebugString())
                + (drmData == null ? "" : "\n  " + drmData.getDebugString())
                + (deviceData == null ? "" : "\n  " + deviceData.getDebugString())
                + (adData == null ? "" : "\n  " + adData.getDebugString());
    }

    /**
     * Get the view ID associated with this TrackableEvent. If no View ID exists for this event
     * this method will return null
     * @return The view ID
     */
    public String getViewId() {
        return viewId;
    }

    public ModelBase getDataBag() {
        return dataBag;
    }

    @Override
    public String toString() {
        // Single-line form showing only the view ID and the merged bag.
        return "TrackableEvent<" + viewId + ", " + dataBag.toString() + ">";
    }
}
