package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.ViewModel;

/**
 * ViewWatchTimeTracker listens to "Internal Heartbeat" events, which carry the time they were
 * sent. It compares the timing of consecutive Internal Heartbeats and adds the difference to the
 * view's watch time.
 */
public class ViewWatchTimeTracker extends MetricProcessor
{
    private long lastTimestamp = 0;
    private long accumulatedWatchTime = 0;

    public ViewWatchTimeTracker(ProcessorContext context)
    {
        super(context);
        // Publishes a zero watch time up front, so the view has a value before any pair of
        // heartbeats.
        ViewModel zeroWatchTime = new ViewModel();
        zeroWatchTime.setViewWatchTime(0L);
        dispatch(new ViewMetricEvent(zeroWatchTime));
    }

    private void accumulateWatchTime(long newTimestamp) {
        // Zero means no interval is open, so the first heartbeat only records its time. For
        // example, heartbeats at 1000 and then 1500 add 500.
        if (lastTimestamp > 0)
        {
            accumulatedWatchTime += newTimestamp - lastTimestamp;
            ViewModel newMetrics = new ViewModel();
            newMetrics.setViewWatchTime(accumulatedWatchTime);
            dispatch(new ViewMetricEvent(newMetrics));
        }
    }

    @Override
    protected void handleEvent(PlayerEvent event) {
        String evName = event.getEventName();
        if (evName == "internalheartbeat")
        {
            long newTimestamp = event.getViewData().getHeartbeatTime();
            accumulateWatchTime(newTimestamp);
            lastTimestamp = newTimestamp;
        }
        else if (evName == "internalheartbeatend")
        {
            accumulateWatchTime(event.getViewData().getHeartbeatTime());
            // Resetting to zero makes the next heartbeat start a fresh interval rather than count
            // the gap since this end.
            lastTimestamp = 0;
        }
    }
}
