/*
 * Holds one view's metrics under fixed keys that start with view_. StatsCore keeps the live copy,
 * merges each event's values into it and hands reports a copy. Getters return null for unset keys
 * through getLong.
 */
package com.mux.stats.sdk.core.model;

/**
 * The metrics of one view.
 */
public class ViewModel extends ModelBase
{
    public Long getContentPlaybackTime()
    {
        return getLong("view_content_playback_time");
    }

    public Long getHeartbeatTime()
    {
        // Null until a heartbeat time is set; MetricsExample sets it to the current clock for both
        // heartbeat events.
        return getLong("view_heartbeat_time");
    }

    public void setHeartbeatTime(long value)
    {
        data.putLong("view_heartbeat_time", value);
    }

    public void setTimestamp(long value)
    {
        data.putLong("view_timestamp", value);
    }

    public void setViewWatchTime(Long value)
    {
        // Takes a boxed Long, unlike the other long setters, which take primitives.
        data.putLong("view_watch_time", value);
    }

    public void setAdRequestToPlayTime(long value)
    {
        data.putLong("view_ad_request_to_play_time", value);
    }

    public void setViewToAdPlayTime(long value)
    {
        data.putLong("view_to_ad_play_time", value);
    }

    public void setAdStartupTime(long value)
    {
        data.putLong("view_ad_startup_time", value);
    }

    public void setPrerollAdStartupTime(long value)
    {
        data.putLong("view_preroll_ad_startup_time", value);
    }

    public void setAdRequestCount(long value)
    {
        data.putLong("view_ad_request_count", value);
    }

    public void setAdResponseTime(long value)
    {
        data.putLong("view_ad_response_time", value);
    }

    public void setAdBreakCount(int value)
    {
        // The count setters store through putInt, while the time and request setters use putLong.
        data.putInt("view_ad_break_count", value);
    }

    public void setAdEndedCount(int value)
    {
        data.putInt("view_ad_ended_count", value);
    }

    public void setAdPlayCount(int value)
    {
        data.putInt("view_ad_play_count", value);
    }

    public void setAdErrorCount(int value)
    {
        data.putInt("view_ad_error_count", value);
    }

    public void setHasEligibleAdRequest(boolean value)
    {
        // Stored as the string true or false, so get returns that text rather than a number.
        data.putString("view_has_eligible_ad_request", String.valueOf(value));
    }

    public void setHasAdStarted(boolean value)
    {
        // Stored as the string true or false, the same way as the eligible-request flag.
        data.putString("view_has_ad_started", String.valueOf(value));
    }

    public void setAdPlayedTime(long value)
    {
        data.putLong("view_ad_played_time", value);
    }

    public void setAdRequestsNotPlayed(long value)
    {
        data.putLong("view_ad_requests_not_played", value);
    }

    public void setAdPlayStartCount(int value)
    {
        data.putInt("view_ad_play_start_count", value);
    }
}
