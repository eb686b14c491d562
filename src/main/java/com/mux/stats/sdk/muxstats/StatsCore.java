/*
 * Routes every event of one view through a fixed chain of processors and keeps the view's running
 * metrics. Each processor is built with this instance as its context, so whatever it dispatches
 * comes back into onEvent. View metrics are merged there and go no further. Reports go down the
 * chain again and reach EventForwarder, which passes them to the listener given to the
 * constructor. The host device is static and shared by every instance.
 */
package com.mux.stats.sdk.muxstats;

import com.mux.stats.sdk.AdMetricsTracker;
import com.mux.stats.sdk.EventForwarder;
import com.mux.stats.sdk.HeartbeatMonitor;
import com.mux.stats.sdk.IntProperty;
import com.mux.stats.sdk.ModelProvider;
import com.mux.stats.sdk.PlayerEvent;
import com.mux.stats.sdk.ProcessorContext;
import com.mux.stats.sdk.TimestampEmitter;
import com.mux.stats.sdk.TrackableEvent;
import com.mux.stats.sdk.ViewMetricEvent;
import com.mux.stats.sdk.ViewWatchTimeTracker;
import com.mux.stats.sdk.core.model.VideoModel;
import com.mux.stats.sdk.core.model.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Joins the processors of one view: every event goes to each processor, view metrics are kept on
 * the view's ViewModel, and each player event is reported as a TrackableEvent that EventForwarder
 * hands to the listener. Events named "internal...", and time updates, which only move the
 * playhead, are not reported.
 */
public class StatsCore implements ProcessorContext
{
    /**
     * The device whose elapsed time PlayerClock follows.
     */
    public interface HostDevice
    {
        long getElapsedRealtime();
    }

    /**
     * Static, so one setting applies to every instance; MetricsExample sets it before constructing
     * one.
     */
    private static HostDevice hostDevice;

    public static HostDevice getHostDevice()
    {
        return hostDevice;
    }

    public static void setHostDevice(HostDevice device)
    {
        hostDevice = device;
    }

    /**
     * One random id per instance, put on every report this view produces.
     */
    private final String viewId = UUID.randomUUID().toString();
    private final ViewModel viewData = new ViewModel();
    private final VideoModel videoData;
    /**
     * Each event reaches the processors in the order of this list, with EventForwarder last.
     */
    private final List<IntProperty> processors = new ArrayList<IntProperty>();

    public StatsCore(ProcessorContext listener, VideoModel videoData)
    {
        this.videoData = videoData;
        processors.add(new TimestampEmitter(this));
        processors.add(new ViewWatchTimeTracker(this));
        processors.add(new AdMetricsTracker(this));
        processors.add(new HeartbeatMonitor(this));
        processors.add(new EventForwarder(listener));
    }

    @Override
    public void onEvent(ModelProvider event)
    {
        if (event.isViewMetric())
        {
            // Returning here keeps metric updates from reaching the processors or being reported.
            viewData.update(((ViewMetricEvent) event).getMetrics());
            return;
        }
        PlayerEvent playerEvent = event instanceof PlayerEvent ? (PlayerEvent) event : null;
        if (playerEvent != null)
        {
            // Values the event brings (such as a heartbeat time) join the view's metrics.
            viewData.update(playerEvent.getViewData());
            // Only after the merge does the event point at the live model. Pointing it there first
            // would merge the model with itself and lose the values the event brought.
            playerEvent.setViewData(viewData);
        }
        for (IntProperty processor : processors)
        {
            // A metric that a processor dispatches here comes back into onEvent and is merged
            // before the next processor runs.
            processor.onEvent(event);
        }
        if (playerEvent != null && !playerEvent.getEventName().startsWith("internal")
                && !playerEvent.getEventName().equals("timeupdate"))
        {
            // For example, a play event yields a report named play, while internalheartbeat and
            // timeupdate yield none.
            TrackableEvent report = new TrackableEvent(viewId);
            report.getDataBag().put("event", playerEvent.getEventName());
            ViewModel snapshot = new ViewModel();
            // The copy freezes the metrics at this event, so later merges into viewData do not
            // change what this report holds.
            snapshot.update(viewData);
            report.setPlayerData(playerEvent.getPlayerData());
            report.setViewData(snapshot);
            report.setVideoData(videoData);
            // The report comes back into onEvent and goes through every processor, which is how
            // EventForwarder hands it to the listener.
            onEvent(report);
        }
    }
}
