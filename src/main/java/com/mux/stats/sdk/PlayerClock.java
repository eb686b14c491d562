package com.mux.stats.sdk;

import com.mux.stats.sdk.muxstats.StatsCore;

import java.util.Date;

/**
 * Provides the current time. When a host device is available, the time advances by the device's
 * elapsed time since construction instead of following the system date.
 */
public class PlayerClock
{
    private final boolean hasPlayerClock;
    private long startTime;
    private long startPlayerTime;

    /**
     * Whether a host device exists is checked only once, here. Later reads then use the device
     * clock.
     */
    public PlayerClock() {
        boolean propertyGranted;
        if (StatsCore.getHostDevice() != null)
        {
            startTime = new Date().getTime();
            startPlayerTime = StatsCore.getHostDevice().getElapsedRealtime();
            propertyGranted = true;
        }
        else
        {
            propertyGranted = false;
        }
        hasPlayerClock = propertyGranted;
    }

    public long getElapsedTime()
    {
        if (hasPlayerClock)
        {
            // Wall time at construction plus device time elapsed since. For example, 1000 + (5200
            // - 5000) = 1200.
            return startTime + (StatsCore.getHostDevice().getElapsedRealtime() - startPlayerTime);
        }
        else
        {
            return new Date().getTime();
        }
    }
}
