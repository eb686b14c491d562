/*
 * Turns ad player events into ad metrics on each event's view model. handleEvent switches on the
 * event name and updates counters, flags and timestamps that this instance keeps across events. It
 * then copies the running totals onto that event's view model. Startup figures are recorded only
 * while content playback time is absent or below 1000.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;
import com.mux.stats.sdk.core.model.ViewModel;

import java.util.ArrayList;

public class AdMetricsTracker extends MetricProcessor
{
    private boolean hasEligibleRequest = false;
    private boolean hasStarted = false;
    /**
     * Every timestamp here comes from this one clock; constructTime is its reading at construction
     * and is the baseline for view-to-ad-play time.
     */
    private final PlayerClock clock = new PlayerClock();
    private boolean ignoreNextPlay = false;
    /**
     * Times of requests still waiting for a response, oldest first; each adresponse consumes the
     * front entry.
     */
    private final ArrayList<Long> requestTimes = new ArrayList<Long>();
    private boolean newPlaySequence = true;
    private boolean hasPlayed = false;
    private long adRequestsNotPlayed;
    private final long constructTime;
    private int adBreakCount;
    private int adEndCount;
    private int adPlayStartCount;
    private int adErrorCount;
    private int adPlayCount;
    private long adRequestCount;
    private long adRequestTime;
    private long adPlayTime;
    private long adPlayedTime;
    private long lastPlayStart;

    public AdMetricsTracker(ProcessorContext context)
    {
        super(context);
        constructTime = clock.getElapsedTime();
    }

    private boolean isWithinThreshold(ViewModel viewModel)
    {
        Long contentPlaybackTime = viewModel.getContentPlaybackTime();
        return (contentPlaybackTime == null || contentPlaybackTime < 1000);
    }

    @Override
    protected void handleEvent(PlayerEvent event)
    {
        ViewModel vm = event.getViewData();
        PlayerModel pm = event.getPlayerData();
        switch (event.getEventName())
        {
            case "adplay":
                // A play that follows adpause is dropped without touching play counts or
                // lastPlayStart; each pause skips only one play.
                if (ignoreNextPlay)
                {
                    // the first play after a pause is ignored
                    ignoreNextPlay = false;
                    break;
                }
                hasPlayed = true;
                // Only the first play within the threshold fixes adPlayTime, which feeds
                // request-to-play time, view-to-ad-play time and, later, startup time.
                if (isWithinThreshold(vm) && !hasStarted)
                {
                    hasStarted = true;
                    adPlayTime = clock.getElapsedTime();
                    vm.setAdRequestToPlayTime(adPlayTime - adRequestTime);
                    vm.setViewToAdPlayTime(adPlayTime - constructTime);
                }
                adPlayCount++;
                lastPlayStart = clock.getElapsedTime();
                // The first play after construction, adended or aderror opens a new sequence, so
                // adPlayStartCount counts sequences while adPlayCount counts every play that is
                // not skipped.
                if (newPlaySequence)
                {
                    newPlaySequence = false;
                    adPlayStartCount++;
                }
                break;
            // These events represent ad viewed or end of ad
            // These reflect the metrics of ads viewed
            case "adended":
                // Adds the time since the latest counted play: a play at 5000 and an end at 20000
                // add 15000.
                adPlayedTime += clock.getElapsedTime() - lastPlayStart;
                adEndCount++;
                newPlaySequence = true;
                break;
            case "aderror":
                adErrorCount++;
                newPlaySequence = true;
                break;
            case "adpause":
                ignoreNextPlay = true;
                break;
            case "adplaying":
                // adPlayTime stays 0 until a qualifying play, so an adplaying event before that
                // sets no startup time.
                if (isWithinThreshold(vm) && adPlayTime > 0)
                {
                    long startupTime = clock.getElapsedTime() - adPlayTime;
                    vm.setAdStartupTime(startupTime);
                    vm.setPrerollAdStartupTime(startupTime);
                }
                break;
            case "adbreakstart":
                adBreakCount++;
                break;
            case "adrequest":
                // Only the first request time is kept; it starts request-to-play time.
                if (adRequestTime == 0)
                {
                    adRequestTime = clock.getElapsedTime();
                }
                if (isWithinThreshold(vm))
                {
                    hasEligibleRequest = true;
                    if (!hasPlayed)
                    {
                        adRequestsNotPlayed++;
                    }
                }
                vm.setAdRequestCount(++adRequestCount);
                requestTimes.add(clock.getElapsedTime());
                break;
            case "adresponse":
                // Responses match requests in order: requests at 100 and 150 and a response at 300
                // give 200 and leave 150 queued. With nothing queued, the response is ignored.
                if (requestTimes.size() > 0)
                {
                    vm.setAdResponseTime(clock.getElapsedTime() - requestTimes.remove(0));
                }
                break;
            case "adfirstquartile":
                break;
            case "admidpoint":
                break;
            case "adthirdquartile":
                break;
            case "adbreakend":
                break;
            // Unknown names return here, so the totals below are written only for the ad events
            // listed above.
            default:
                return;
        }
        vm.setAdBreakCount(adBreakCount);
        vm.setAdEndedCount(adEndCount);
        vm.setAdPlayCount(adPlayCount);
        vm.setAdErrorCount(adErrorCount);
        // These flags only ever become true, so they are written only once set.
        if (hasEligibleRequest)
        {
            vm.setHasEligibleAdRequest(hasEligibleRequest);
        }
        if (hasStarted)
        {
            vm.setHasAdStarted(hasStarted);
        }
        vm.setAdPlayedTime(adPlayedTime);
        vm.setAdRequestsNotPlayed(adRequestsNotPlayed);
        vm.setAdPlayStartCount(adPlayStartCount);
    }
}
