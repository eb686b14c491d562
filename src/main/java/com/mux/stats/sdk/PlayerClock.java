package com.mux.stats.sdk;

import com.mux.stats.sdk.muxstats.StatsCore;

import java.util.Date;

/**
 * Provides the current time. When a host device is available, the time advances by the device's
 * elapsed time since construction instead of following the system date.
 */
public class PlayerClock
{
    private final boolean hasHostDevice;
    private long startTime;
    private long startDeviceTime;

    /**
     * Whether a host device exists is checked only once, here. Later reads then use the device
     * clock.
     */
    public PlayerClock() {
        hasHostDevice = StatsCore.getHostDevice() != null;
        if (hasHostDevice)
        {
            startTime = new Date().getTime();
            startDeviceTime = StatsCore.getHostDevice().getElapsedRealtime();
        }
    }

    public long getElapsedTime()
    {
        if (hasHostDevice)
        {
            // Wall time at construction plus device time elapsed since. For example, 1000 + (5200
            // - 5000) = 1200.
            return startTime + (StatsCore.getHostDevice().getElapsedRealtime() - startDeviceTime);
        }
        else
        {
            return new Date().getTime();
        }
    }
}
