/*
 * Contract of every event passed to ProcessorContext.onEvent. StatsCore reads isViewMetric to
 * merge an event's metrics instead of routing it to the processors.
 */
package com.mux.stats.sdk;

/**
 * What every event answers: its name, and how the processors treat it.
 */
public interface ModelProvider
{
    /** True for player events, which the metric processors handle. */
    boolean isPlayerEvent();

    /** True for an event that restarts the heartbeat counter. */
    boolean isHeartbeatReset();

    String getEventType();

    String getEventName();

    boolean isTrackable();

    boolean isViewMetric();

    boolean isFatal();
}
