/*
 * Drives the app's media player view managers as the React Native host does. Views are created
 * from a themed context, props arrive as a map that ends an update, commands go through each
 * manager's command map, and every view is dropped after the test. JavaScript events are recorded
 * as the event name plus its JSON payload. run advances the main looper in small steps with short
 * real sleeps, so the players' own threads make progress between steps. Sources are WAV files
 * generated into a temporary folder, a DASH manifest for captions, and a file that is not media.
 */
package com.sytalix.equinox.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.sytalix.equinox.MainApplication;
import com.sytalix.equinox.R;
import com.sytalix.equinox.media.helpers.AudioFocusManager;
import com.sytalix.equinox.media.services.MediaNotificationService;

import io.sentry.Sentry;
import io.sentry.SentryEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(app);
    /**
     * Filled by the JavaScript hook set in setUp, in the order the players send events.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds every created view so tearDown can drop each one and release its player. A test that
     * drops a view itself clears this list so the view is not dropped twice.
     */
    private final List<View> views = new ArrayList<>();
    /**
     * Keyed by manager name; a view's tag holds the name of the manager that made it.
     */
    private final Map<String, ViewManager> managers = new HashMap<>();
    private Activity activity;
    private String wav;

    @Before
    public void setUp() throws IOException {
        // Argument 1 of each call is the event name and argument 2 is its payload; the module and
        // method are dropped.
        context.setJavaScript((module, method, args) -> events.add(args.get(1) + " " + args.get(2)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming gives the modules a current activity, whose window later carries the
        // keep-screen-on flag.
        context.onHostResume(activity);
        for (ReactPackage reactPackage : app.getPackages()) {
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                managers.put(manager.getName(), manager);
            }
        }
        // The three-second tone that most tests play; its duration event reports 3.
        wav = wav("tone.wav", 3);
    }

    @After
    public void tearDown() {
        for (View view : views) {
            managerOf(view).onDropViewInstance(view);
        }
        // Undoes the Sentry.init of the error test so that no client outlives it.
        Sentry.close();
    }

    /** A PCM WAV file of silence-free 8 kHz mono samples, as a file URL. */
    private String wav(String name, int seconds) throws IOException {
        // Three seconds give 24000 samples of 2 bytes each, so 48000 data bytes follow a 44-byte
        // header, 48044 bytes in all.
        int samples = 8000 * seconds;
        ByteBuffer data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Standard RIFF fields in order: chunk size 36 plus the data size, a 16-byte fmt chunk,
        // PCM format 1, one channel, 8000 samples per second, 16000 bytes per second (8000 × 2), 2
        // bytes per frame and 16 bits per sample, then the data size.
        data.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A sine with amplitude 8000 that advances 0.3 radians per sample, written
            // little-endian as the WAV format requires.
            data.putShort((short) (8000 * Math.sin(i * 0.3)));
        }
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.array());
        }
        return "file://" + file.getAbsolutePath();
    }

    /**
     * Each step moves the main looper 10 ms and sleeps 2 ms of real time, so run(500) takes 50
     * steps. A millis value that is not a multiple of 10 rounds up to the next step; for example,
     * 15 runs two steps.
     */
    private static void run(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    private ViewManager managerOf(View view) {
        return managers.get(view.getTag());
    }

    /** As the host does: creates the view, sets the props, ends the update, lets it run. */
    private MediaPlayerView view(String player, Object... props) throws InterruptedException {
        ViewManager manager = managers.get(player);
        MediaPlayerView view = (MediaPlayerView) manager.createView(new ThemedReactContext(context, activity));
        // Every view gets the same id 7 and a tag naming its manager, which managerOf relies on.
        view.setId(7);
        view.setTag(player);
        views.add(view);
        // The first update applies all the initial props and then lets the player run for 500 ms.
        update(view, props);
        return view;
    }

    /**
     * Props alternate name and value. Values may be null, which a HashMap keeps, and an odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    private void update(View view, Object... props) throws InterruptedException {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < props.length; i += 2) {
            map.put((String) props[i], props[i + 1]);
        }
        managerOf(view).updateProperties(view, map);
        run(500);
    }

    private void command(View view, String name, Object... args) throws InterruptedException {
        ViewManager manager = managerOf(view);
        // The command id comes from the manager's commands map by name, and the arguments travel
        // as a JavaOnlyArray. The 300 ms of running that follows lets the result reach the events.
        manager.receiveCommand(view, (Integer) manager.getCommandsMap().get(name), JavaOnlyArray.of(args));
        run(300);
    }

    /**
     * Keeps the events whose text starts with the prefix, in recorded order. A prefix that
     * includes part of the payload narrows the match to a single state.
     */
    private List<String> named(String prefix) {
        List<String> found = new ArrayList<>();
        for (String event : events) {
            if (event.startsWith(prefix)) {
                found.add(event);
            }
        }
        return found;
    }

    private String last(String prefix) {
        List<String> found = named(prefix);
        // Gives null when no event has the prefix.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * With replay off, the tone plays once to its end before any command, so the seeks below start
     * from the end of a three-second track.
     */
    @Test
    public void videoPlayerPlaysAndAnswersCommands() throws Exception {
        MediaPlayerView view = view("VideoPlayer", "source", wav, "title", "Tone", "isReplayAllowed", false);
        run(1000);
        assertTrue(events.contains("onMediaDurationChanged {\"duration\":3}"));
        assertTrue(events.contains("onPlayerStateChanged {\"playerState\":\"play\"}"));
        assertEquals(1, named("onPlaybackEnded").size());
        command(view, "pause");
        assertEquals("onPlayerStateChanged {\"playerState\":\"pause\"}", last("onPlayerStateChanged"));
        // Rewinding 10 s from the end clamps at 0, and fast-forwarding 10 s clamps at the duration
        // of 3. A later 1 s rewind from 3 lands between 1.9 and 2.
        command(view, "rewind", 10);
        assertEquals("onRewindPress {\"seekTime\":-10}", last("onRewindPress"));
        assertTrue(last("onElapsedTimeUpdate").startsWith("onElapsedTimeUpdate {\"time\":0,"));
        command(view, "fastForward", 10);
        assertEquals("onFastForwardPress {\"seekTime\":10}", last("onFastForwardPress"));
        assertTrue(last("onElapsedTimeUpdate").startsWith("onElapsedTimeUpdate {\"time\":3,"));
        command(view, "rewind", 1);
        // The regex keeps only the number after "time":, which is then parsed as a double.
        double time = Double.parseDouble(last("onElapsedTimeUpdate").replaceAll(".*\"time\":([0-9.]+).*", "$1"));
        assertTrue(last("onElapsedTimeUpdate"), time >= 1.9 && time <= 2);
        // Reload plays the track again to its end, giving a second ended event.
        command(view, "reload");
        run(1000);
        assertEquals(2, named("onPlaybackEnded").size());
        // without an opacity prop the player is opaque
        update(view, "opacity", null);
        // A null opacity resets the alpha to fully opaque, and the video surface stays visible.
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(View.VISIBLE, view.findViewById(R.id.exoplayerview_video).getVisibility());
    }

    /**
     * The on-demand player does not restart an ended track on play, so its ended count stays at 1.
     * The live player, after ending once, jumps to the live edge on play and ends again, making
     * two.
     */
    @Test
    public void liveVideoJumpsToTheLiveEdgeOnPlay() throws Exception {
        MediaPlayerView video = view("VideoPlayer", "source", wav, "isReplayAllowed", false);
        run(1000);
        command(video, "play");
        run(1000);
        assertEquals(1, named("onPlaybackEnded").size());
        // Clearing the events makes the second count cover only the live player.
        events.clear();
        MediaPlayerView live = view("LiveVideoPlayer", "source", wav, "isReplayAllowed", false);
        run(1000);
        command(live, "play");
        run(1000);
        assertEquals(2, named("onPlaybackEnded").size());
    }

    @Test
    public void audioPlayerShowsAndReportsItsCompanionVideoOnlyWithAVideoSource() throws Exception {
        // Without a video source, the video surface is INVISIBLE and no video elapsed-time events
        // are sent, though the audio still reports play.
        MediaPlayerView audioOnly = view("AudioPlayer", "audioSource", wav);
        assertEquals(View.INVISIBLE, audioOnly.findViewById(R.id.exoplayerview_video).getVisibility());
        assertTrue(events.contains("onPlayerStateChanged {\"playerState\":\"play\"}"));
        assertTrue(named("onVideoElapsedTimeUpdate").isEmpty());
        events.clear();
        // A second generated file serves as the video source, which turns on the video surface and
        // the video state and elapsed-time events.
        MediaPlayerView withVideo = view("AudioPlayer", "audioSource", wav, "videoSource", wav("video.wav", 3));
        assertEquals(View.VISIBLE, withVideo.findViewById(R.id.exoplayerview_video).getVisibility());
        assertTrue(events.contains("onVideoStateChanged {\"playerState\":\"play\"}"));
        assertFalse(named("onVideoElapsedTimeUpdate").isEmpty());
    }

    @Test
    public void aFailingSourceReportsToJavaScriptAndSentry() throws Exception {
        List<SentryEvent> reports = new ArrayList<>();
        // The beforeSend hook collects each event and returns null, so events are recorded here
        // and never sent to the DSN.
        Sentry.init(options -> {
            options.setDsn("http://key@127.0.0.1:9/1");
            options.setBeforeSend((event, hint) -> {
                reports.add(event);
                return null;
            });
        });
        File notMedia = folder.newFile("not-media.wav");
        Files.write(notMedia.toPath(), "no sound here".getBytes(StandardCharsets.UTF_8));
        // Plain text is not any media format, so preparing it fails with
        // UnrecognizedInputFormatException.
        view("VideoPlayer", "source", "file://" + notMedia.getAbsolutePath());
        String error = last("onPlayerStreamError");
        // The JavaScript error carries the source URL and the exception's class name as
        // errorCause.
        assertTrue(error, error.startsWith("onPlayerStreamError {\"url\":\"file:"));
        assertTrue(error, error.contains("\"errorCause\":\"com.google.android.exoplayer2.source.UnrecognizedInputFormatException"));
        // Exactly one Sentry event is captured for the failure. It is tagged with the player type
        // and carries the localized message and the cause as contexts.
        assertEquals(1, reports.size());
        assertEquals("mobile-on-demand", reports.get(0).getTag("PlayerType"));
        assertNotNull(reports.get(0).getContexts().get("localized_errorMessage"));
        assertNotNull(reports.get(0).getContexts().get("error_cause"));
    }

    @Test
    public void aNameWithNoResourceResolvesToNothing() throws Exception {
        // With no resource of this name, there is nothing to prepare, so neither an error nor a
        // duration is sent.
        view("VideoPlayer", "source", "no_such_resource");
        assertTrue(named("onPlayerStreamError").isEmpty());
        assertTrue(named("onMediaDurationChanged").isEmpty());
    }

    @Test
    public void captionsReachJavaScriptOnlyWhileEnabled() throws Exception {
        // One WebVTT cue that shows Hello captions from 0 to 2 seconds.
        File subtitles = folder.newFile("subs.vtt");
        Files.write(subtitles.toPath(), "WEBVTT\n\n00:00.000 --> 00:02.000\nHello captions\n".getBytes(StandardCharsets.UTF_8));
        File manifest = folder.newFile("captions.mpd");
        // A static three-second DASH manifest with a single text adaptation set whose BaseURL
        // names subs.vtt, resolved next to the manifest.
        Files.write(manifest.toPath(), ("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT3S\""
                + " minBufferTime=\"PT1S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\"><Period duration=\"PT3S\">"
                + "<AdaptationSet mimeType=\"text/vtt\" lang=\"en\"><Representation id=\"en\" bandwidth=\"256\">"
                + "<BaseURL>subs.vtt</BaseURL></Representation></AdaptationSet></Period></MPD>").getBytes(StandardCharsets.UTF_8));
        // With captions off, the player still reports that captions are available but sends no cue
        // text.
        view("VideoPlayer", "source", "file://" + manifest.getAbsolutePath(), "ccEnabled", false, "isReplayAllowed", false);
        run(1000);
        assertEquals("onCcAvailableChanged {\"isCcAvailable\":true}", last("onCcAvailableChanged"));
        assertTrue(named("onCcTextChanged").isEmpty());
        // A second player on the same manifest, with captions on, sends the cue text.
        view("VideoPlayer", "source", "file://" + manifest.getAbsolutePath(), "ccEnabled", true, "isReplayAllowed", false);
        run(1000);
        assertTrue(events.toString(), events.contains("onCcTextChanged {\"cueText\":\"Hello captions\"}"));
    }

    @Test
    public void mediaNotificationShowsTheTitlesAndItsButtonsReachJavaScript() throws Exception {
        // The notification is requested with both titles and with next and previous controls, and
        // replay is off.
        MediaPlayerView player = view("AudioPlayer", "audioSource", wav, "title", "Tone", "secondaryTitle", "Sine", "isReplayAllowed", false,
                "showNextTrackMediaControl", true, "showPrevTrackMediaControl", true, "canShowMediaNotification", true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Tone", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sine", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Showing the notification also starts MediaNotificationService. Building the service from
        // that intent and running onStartCommand puts it in the foreground with a notification.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MediaNotificationService.class.getName(), started.getComponent().getClassName());
        MediaNotificationService service = Robolectric.buildService(MediaNotificationService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Only the next and previous actions are sent, in the order they sit in the notification;
        // the expected list shows that previous comes first.
        for (Notification.Action action : notification.actions) {
            if (action.title.toString().equals(app.getString(R.string.exo_controls_next_description))
                    || action.title.toString().equals(app.getString(R.string.exo_controls_previous_description))) {
                action.actionIntent.send();
            }
        }
        // The pending intents are delivered through the main looper, so this run lets them reach
        // JavaScript.
        run(100);
        assertEquals(List.of("onChangeTrackClicked {\"changeTrackCmd\":\"previous\"}", "onChangeTrackClicked {\"changeTrackCmd\":\"next\"}"),
                named("onChangeTrackClicked"));
        // in the background, with no current activity, the notification still updates
        context.onHostDestroy();
        // The title change must still reach the notification after the host is destroyed.
        update(player, "title", "Next");
        notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Next", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void audioFocusIsAskedBeforePlayingAndItsLossPauses() throws Exception {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager shadowAudio = shadowOf(audioManager);
        // With the focus request refused, the exclusive player must not send any play state.
        shadowAudio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        MediaPlayerView refused = view("VideoPlayer", "source", wav, "audioFocus", "exclusive", "isReplayAllowed", false);
        assertTrue(named("onPlayerStateChanged {\"playerState\":\"play").isEmpty());
        // This view is dropped here and the list cleared so tearDown does not drop it again.
        managerOf(refused).onDropViewInstance(refused);
        views.clear();

        shadowAudio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // no media: focus acts on play-when-ready alone, and no playback runs ahead of the checks
        MediaPlayerView view = view("VideoPlayer", "audioFocus", "duck");
        // The listener of the last focus request is called directly to simulate focus changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowAudio.getLastAudioFocusRequest().listener;
        // A transient loss pauses playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        run(100);
        assertEquals("onPlayerStateChanged {\"playerState\":\"pause\"}", last("onPlayerStateChanged"));
        events.clear();
        // Gaining focus back resumes playback and keeps the screen on through the activity window
        // flag.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        // canKeepScreenOn turned off while the screen is kept on: the flag still goes with the pause
        update(view, "canKeepScreenOn", false);
        // Turning canKeepScreenOn off does not stop the play that the gain started.
        assertTrue(events.contains("onPlayerStateChanged {\"playerState\":\"play\"}"));
        // after a pause, a gain does not resume
        command(view, "pause");
        // The pause clears the keep-screen-on flag even though canKeepScreenOn is now off.
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        events.clear();
        // After a user pause, a loss followed by a gain does not resume playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        run(100);
        assertFalse(events.contains("onPlayerStateChanged {\"playerState\":\"play\"}"));
    }

    @Test
    public void audioFocusAsksNothingForMixAndHoldsADelayedGrant() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The focus manager is one shared instance, reached through the Kotlin Companion.
        AudioFocusManager focus = AudioFocusManager.Companion.getInstance();
        List<Boolean> told = new ArrayList<>();
        AudioFocusManager.AudioFocusListener listener = told::add;
        focus.addListener(listener);
        // The mix mode asks the audio manager for nothing and answers false.
        assertFalse(focus.requestFocus(app, "mix"));
        shadowOf(audioManager).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_DELAYED);
        // A delayed grant answers false at first. The later gain tells each listener true, and the
        // next exclusive request then answers true.
        assertFalse(focus.requestFocus(app, "exclusive"));
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(List.of(true), told);
        assertTrue(focus.requestFocus(app, "exclusive"));
        // Removing the listener abandons the focus request with the audio manager.
        focus.removeListener(listener, app);
        assertNotNull(shadowOf(audioManager).getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void muxMonitorFollowsThePlayerAndEndsWithIt() throws Exception {
        // muxKey and title become the video id and title in the monitor's first logged event.
        MediaPlayerView view = view("VideoPlayer", "source", wav, "muxKey", "video-1", "title", "Tone", "isReplayAllowed", false);
        run(1000);
        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MuxMonitor")) {
            // Each log message is JSON, and the regex keeps only the value of "event", which holds
            // lowercase letters only.
            reported.add(item.msg.replaceAll(".*\"event\":\"([a-z]+)\".*", "$1"));
        }
        // The first five events must come in this order; later events are not checked.
        assertEquals(List.of("viewinit", "viewstart", "play", "playerready", "playing"), reported.subList(0, 5));
        assertTrue(ShadowLog.getLogsForTag("MuxMonitor").get(0).msg.contains("\"video_id\":\"video-1\",\"video_title\":\"Tone\""));
        // Dropping the view ends the monitor, with viewend as its last logged event.
        managerOf(view).onDropViewInstance(view);
        views.clear();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MuxMonitor");
        assertTrue(logs.get(logs.size() - 1).msg.contains("\"event\":\"viewend\""));
    }

    @Test
    public void theFirstUpdatePreparesASourceChangeReloadsAndAnUnchangedOneDoesNothing() throws Exception {
        MediaPlayerView view = view("VideoPlayer", "source", wav, "isReplayAllowed", false);
        run(1000);
        assertEquals(1, named("onPlaybackEnded").size());
        // Setting the same source again leaves the player alone, so no second ended event follows.
        update(view, "source", wav);
        run(1000);
        assertEquals(1, named("onPlaybackEnded").size());
        // A different file reloads the player, which plays it to its end again.
        update(view, "source", wav("other.wav", 3));
        run(1000);
        assertEquals(2, named("onPlaybackEnded").size());
    }
}
