/*
 * Command-line driver for StatsCore. It reads pairs of a time and an event name, moves a fake
 * device clock to that time, builds the named player event and passes it to a StatsCore whose
 * listener prints every event it reports. Pairs are handled in the order given, so the clock
 * follows the arguments as written.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;
import com.mux.stats.sdk.core.model.VideoModel;
import com.mux.stats.sdk.core.model.ViewModel;
import com.mux.stats.sdk.muxstats.StatsCore;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Runs a list of times (ms of the host device) and event names through the joined processors and
 * prints each event that comes out, with its data.
 * Usage: MetricsExample 0 viewinit 1000 internalheartbeat 12500 play 24000 internalheartbeat ...
 */
public class MetricsExample {
    /**
     * Maps each accepted argument name to the constructor of its event; a name that is not here is
     * printed with the list of valid names and skipped.
     */
    private static final Map<String, Function<PlayerModel, PlayerEvent>> EVENTS = new HashMap<>();

    static {
        EVENTS.put("viewinit", ViewInitEvent::new);
        EVENTS.put("viewstart", ViewStartEvent::new);
        EVENTS.put("playerready", PlayerReadyEvent::new);
        EVENTS.put("play", PlayEvent::new);
        EVENTS.put("playing", PlayingEvent::new);
        EVENTS.put("timeupdate", TimeUpdateEvent::new);
        EVENTS.put("seeking", SeekingEvent::new);
        EVENTS.put("rebufferstart", RebufferStartEvent::new);
        EVENTS.put("rebufferend", RebufferEndEvent::new);
        EVENTS.put("error", ErrorEvent::new);
        EVENTS.put("viewend", ViewEndEvent::new);
        EVENTS.put("internalheartbeat", InternalHeartbeatEvent::new);
        EVENTS.put("internalheartbeatend", InternalHeartbeatEndEvent::new);
        EVENTS.put("adrequest", AdRequestEvent::new);
        EVENTS.put("adresponse", AdResponseEvent::new);
        EVENTS.put("adbreakstart", AdBreakStartEvent::new);
        EVENTS.put("adbreakend", AdBreakEndEvent::new);
        EVENTS.put("adplay", AdPlayEvent::new);
        EVENTS.put("adplaying", AdPlayingEvent::new);
        EVENTS.put("adpause", AdPauseEvent::new);
        EVENTS.put("adfirstquartile", AdFirstQuartileEvent::new);
        EVENTS.put("admidpoint", AdMidpointEvent::new);
        EVENTS.put("adthirdquartile", AdThirdQuartileEvent::new);
        EVENTS.put("adended", AdEndedEvent::new);
        EVENTS.put("aderror", AdErrorEvent::new);
    }

    public static void main(String[] args) {
        // A one-element array lets the host-device lambda capture an effectively final variable
        // and still read the clock as the loop moves it.
        long[] now = {0};
        StatsCore.setHostDevice(() -> now[0]);
        VideoModel video = new VideoModel();
        video.put("video_title", "example");
        StatsCore core = new StatsCore(event -> System.out.println("  out: " + event), video);
        PlayerModel player = new PlayerModel();
        player.put("player_name", "MetricsExample");
        // Steps two arguments at a time; a trailing time with no name fails the i + 1 <
        // args.length test and is ignored.
        for (int i = 0; i + 1 < args.length; i += 2) {
            // Set before the event is built and handled, so anything that reads the host device
            // during this pair sees this time, e.g. 12500 for the pair 12500 play.
            now[0] = Long.parseLong(args[i]);
            Function<PlayerModel, PlayerEvent> create = EVENTS.get(args[i + 1]);
            if (create == null) {
                System.out.println(args[i] + " " + args[i + 1] + ": unknown event, one of " + EVENTS.keySet());
                continue;
            }
            System.out.println(args[i] + " " + args[i + 1]);
            // Every event shares the one PlayerModel, so its player_name goes with each of them.
            PlayerEvent event = create.apply(player);
            // Matches both internalheartbeat and internalheartbeatend. Each gets a heartbeat time
            // equal to the current clock, and StatsCore merges that time into the view's metrics
            // before the processors run.
            if (args[i + 1].startsWith("internalheartbeat")) {
                ViewModel heartbeat = new ViewModel();
                heartbeat.setHeartbeatTime(now[0]);
                event.setViewData(heartbeat);
            }
            core.onEvent(event);
        }
    }
}
