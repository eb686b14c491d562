/*
 * Runs the Mux stats processors end to end against a fake clock: setUp points StatsCore's host
 * device at the now field, and send sets now before each event. Emitted events collect in out,
 * where helpers read the last one's data bag or every event name. Later tests drive single pieces
 * directly, and tearDown clears the static host device.
 */
package com.mux.stats.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mux.stats.sdk.core.model.ConfigModel;
import com.mux.stats.sdk.core.model.PlayerModel;
import com.mux.stats.sdk.core.model.VideoModel;
import com.mux.stats.sdk.core.model.ViewModel;
import com.mux.stats.sdk.muxstats.StatsCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MetricsTest {
    /**
     * Fake clock; the lambda from setUp reads this field on each call, so assigning it moves time
     * for every processor.
     */
    private long now;
    private final List<ModelProvider> out = new ArrayList<>();
    private StatsCore core;
    private final PlayerModel player = new PlayerModel();

    @Before
    public void setUp() {
        StatsCore.setHostDevice(() -> now);
        core = new StatsCore(out::add, new VideoModel());
    }

    @After
    public void tearDown() {
        // The host device is static, so leaving the lambda in place would bind later tests to this
        // instance's clock.
        StatsCore.setHostDevice(null);
    }

    private void send(long at, PlayerEvent event) {
        now = at;
        // Internal heartbeats carry their send time in view data, as MuxMonitor supplies it; other
        // events go in bare.
        if (event.getEventName().startsWith("internalheartbeat")) {
            ViewModel beat = new ViewModel();
            beat.setHeartbeatTime(at);
            event.setViewData(beat);
        }
        core.onEvent(event);
    }

    private String last(String key) {
        return ((TrackableEvent) out.get(out.size() - 1)).getDataBag().get(key);
    }

    private List<String> reported() {
        List<String> names = new ArrayList<>();
        for (ModelProvider event : out) {
            names.add(((TrackableEvent) event).getDataBag().get("event"));
        }
        return names;
    }

    @Test
    public void adEventsGiveCountsAndTimesOnTheViewData() {
        send(1000, new AdRequestEvent(player));
        send(1400, new AdResponseEvent(player));
        send(1500, new AdBreakStartEvent(player));
        send(2000, new AdPlayEvent(player));
        send(2300, new AdPlayingEvent(player));
        send(5000, new AdEndedEvent(player));
        assertEquals("adended", last("event"));
        assertEquals("1", last("view_ad_request_count"));
        // Response time is the gap from request to response: 1400 - 1000 = 400.
        assertEquals("400", last("view_ad_response_time"));
        assertEquals("1", last("view_ad_break_count"));
        assertEquals("1", last("view_ad_play_count"));
        assertEquals("1", last("view_ad_ended_count"));
        // Played time runs from AdPlay at 2000 to AdEnded at 5000: 3000.
        assertEquals("3000", last("view_ad_played_time"));
        // Startup runs from AdPlay to AdPlaying: 2300 - 2000 = 300.
        assertEquals("300", last("view_ad_startup_time"));
        // Request to play runs from AdRequest at 1000 to AdPlay at 2000.
        assertEquals("1000", last("view_ad_request_to_play_time"));
        assertEquals("true", last("view_has_ad_started"));
        // an event that is no ad event leaves the counters as they were
        send(6000, new PlayEvent(player));
        assertEquals("1", last("view_ad_play_count"));
    }

    @Test
    public void eachAdResponsePairsWithTheOldestPendingRequest() {
        // A response with no pending request has nothing to pair with, so no response time is set.
        send(0, new AdResponseEvent(player));
        assertNull(last("view_ad_response_time"));
        send(1000, new AdRequestEvent(player));
        send(2000, new AdRequestEvent(player));
        send(2500, new AdResponseEvent(player));
        // Pairing is first in, first out: the request at 1000 gives 2500 - 1000 = 1500, not 500
        // from the newer one.
        assertEquals("1500", last("view_ad_response_time"));
        send(2600, new AdResponseEvent(player));
        // The second response takes the remaining request at 2000: 2600 - 2000 = 600.
        assertEquals("600", last("view_ad_response_time"));
        assertEquals("2", last("view_ad_request_count"));
        // No AdPlay followed, so both requests count as not played.
        assertEquals("2", last("view_ad_requests_not_played"));
    }

    @Test
    public void aPauseSkipsTheNextAdPlay() {
        send(1000, new AdPlayEvent(player));
        send(2000, new AdPauseEvent(player));
        send(3000, new AdPlayEvent(player));
        // The AdPlay at 3000 follows a pause, so it is not counted as a new play.
        assertEquals("1", last("view_ad_play_count"));
        send(4000, new AdErrorEvent(player));
        send(5000, new AdPlayEvent(player));
        // Two of the three AdPlay events count as starts, and the one AdError counts as one error.
        assertEquals("2", last("view_ad_play_start_count"));
        assertEquals("1", last("view_ad_error_count"));
    }

    @Test
    public void heartbeatsGoOutOnlyWhileActiveAndMoreThanTenSecondsAfterARestart() {
        // No event has made the view active yet, so this heartbeat at 0 is not reported.
        send(0, new InternalHeartbeatEvent(player));
        send(1000, new PlayEvent(player));
        // At 11000 exactly ten seconds have passed since the play at 1000, which is not more than
        // ten, so this heartbeat is dropped; the one at 11001 goes out.
        send(11000, new InternalHeartbeatEvent(player));
        send(11001, new InternalHeartbeatEvent(player));
        // The reported heartbeat at 11001 restarts the count, so 15000 is only 3999 later and
        // stays silent.
        send(15000, new InternalHeartbeatEvent(player));
        assertEquals(List.of("play", "hb"), reported());
        // after an end, heartbeats stay off until a reported event restarts the counter
        send(16000, new InternalHeartbeatEndEvent(player));
        send(40000, new InternalHeartbeatEvent(player));
        send(60000, new InternalHeartbeatEvent(player));
        assertEquals(2, out.size());
        send(61000, new PlayingEvent(player));
        // 71001 is 10001 after the playing event at 61000, just past the threshold.
        send(71001, new InternalHeartbeatEvent(player));
        assertEquals(List.of("play", "hb", "playing", "hb"), reported());
    }

    @Test
    public void timestampsForEveryEventButInternalHeartbeats() {
        List<ModelProvider> metrics = new ArrayList<>();
        TimestampEmitter emitter = new TimestampEmitter(metrics::add);
        now = 100;
        emitter.onEvent(new InternalHeartbeatEvent(player));
        emitter.onEvent(new InternalHeartbeatEndEvent(player));
        assertTrue(metrics.isEmpty());
        emitter.onEvent(new PlayEvent(player));
        now = 600;
        emitter.onEvent(new SeekingEvent(player));
        assertEquals(2, metrics.size());
        long first = Long.parseLong(((ViewMetricEvent) metrics.get(0)).getMetrics().get("view_timestamp"));
        long second = Long.parseLong(((ViewMetricEvent) metrics.get(1)).getMetrics().get("view_timestamp"));
        // Only the difference is checked, and it follows the fake clock: 600 - 100 = 500.
        assertEquals(500, second - first);
    }

    @Test
    public void watchTimeSumsHeartbeatsAndStartsAfreshAfterAnEnd() {
        send(1000, new InternalHeartbeatEvent(player));
        send(1500, new InternalHeartbeatEvent(player));
        send(2000, new InternalHeartbeatEndEvent(player));
        send(10000, new InternalHeartbeatEvent(player));
        send(10400, new InternalHeartbeatEvent(player));
        // Heartbeats alone report nothing without a play, so this event is what carries the
        // accumulated watch time out.
        send(10500, new PauseLikeEvent());
        // 1000 comes from the first run, 1000 to the end at 2000, plus 400 from 10000 to 10400;
        // the gap from 2000 to 10000 adds nothing.
        assertEquals("1400", last("view_watch_time"));
    }

    /** Reported event with no meaning to the processors. */
    private class PauseLikeEvent extends PlayerEvent {
        PauseLikeEvent() {
            super(player);
        }

        @Override
        public String getEventName() {
            return "pause";
        }
    }

    @Test
    public void forwarderHandsOnOnlyEventsThatAreNotPlayerEvents() {
        List<ModelProvider> forwarded = new ArrayList<>();
        EventForwarder forwarder = new EventForwarder(forwarded::add);
        forwarder.onEvent(new PlayEvent(player));
        InternalErrorEvent error = new InternalErrorEvent(3, "bad");
        forwarder.onEvent(error);
        // The PlayEvent was dropped, and only the internal error came through.
        assertEquals(List.of(error), forwarded);
        assertEquals("internalerror", error.getEventName());
    }

    @Test
    public void trackableEventMergesEveryModelIntoItsBag() {
        TrackableEvent event = new TrackableEvent("view-1");
        PlayerModel playerData = new PlayerModel();
        playerData.put("player_name", "p");
        ViewModel viewData = new ViewModel();
        viewData.setViewWatchTime(5L);
        ConfigModel config = new ConfigModel();
        config.put("config_key", "c");
        event.setPlayerData(playerData);
        event.setViewData(viewData);
        event.addConfigEvent(config);
        assertEquals("p", event.getDataBag().get("player_name"));
        // The long watch time lands in the bag as the string 5, like every other model value.
        assertEquals("5", event.getDataBag().get("view_watch_time"));
        assertEquals("c", event.getDataBag().get("config_key"));
        // describe shows the player model with its JSON but omits config models, although the bag
        // still merges their keys.
        assertTrue(event.describe().contains("PlayerModel {\"player_name\":\"p\"}"));
        assertFalse(event.describe().contains("ConfigModel"));
        assertTrue(event.toString().startsWith("TrackableEvent<view-1, {"));
    }

    @Test
    public void jsonWrapperKeepsNumbersAsStringsAndNestedValuesAsJson() {
        JsonWrapper json = new JsonWrapper();
        json.putInt("i", 42);
        json.putLong("big", 3000000000L);
        JsonWrapper child = new JsonWrapper();
        child.putString("name", "x");
        json.putObject("child", child);
        ObjectList list = new ObjectList();
        list.add(child);
        json.putArray("list", list);
        assertEquals("42", json.getString("i"));
        assertEquals(Integer.valueOf(42), json.getInteger("i"));
        // 3000000000 exceeds the int range, so it needs putLong and getLong.
        assertEquals(Long.valueOf(3000000000L), json.getLong("big"));
        assertEquals("x", json.getObject("child").getString("name"));
        assertEquals("x", ((JsonWrapper) json.getArray("list").get(0)).getString("name"));
        assertEquals(4, json.getKeys().size());
        // Wrappers nested in a list serialize as JSON objects, not as quoted strings.
        assertTrue(json.toJsonString().contains("\"list\":[{\"name\":\"x\"}]"));
    }

    @Test
    public void jsonWrapperGivesNullOrEmptyForBadInput() {
        JsonWrapper json = new JsonWrapper();
        json.putLong("big", 3000000000L);
        json.putString("word", "abc");
        // A value beyond the int range gives null from getInteger rather than a wrapped number.
        assertNull(json.getInteger("big"));
        assertNull(json.getLong("word"));
        assertNull(json.getInteger("missing"));
        // A plain string is neither an object nor an array: it reads as null for the one and as an
        // empty list for the other.
        assertNull(json.getObject("word"));
        assertEquals(0, json.getArray("word").size());
        // A missing key reads as an empty string here, unlike the null from the number getters.
        assertEquals("", json.getString("missing"));
    }

    @Test
    public void playerClockFollowsTheHostDevice() {
        now = 5000;
        PlayerClock clock = new PlayerClock();
        long start = clock.getElapsedTime();
        now = 5200;
        // Moving now by 200 moves elapsed time by 200; only the difference is checked, so the
        // clock's starting offset does not matter.
        assertEquals(start + 200, clock.getElapsedTime());
    }
}
