/*
 * Drives two ExoPlayer instances behind a React Native view and reports playback state, elapsed
 * time, captions, seeks and errors to JS as events on the view's id. For Video and LiveVideo,
 * videoPlayer is the primary player; for Audio, audioPlayer plays the sound while videoPlayer runs
 * a muted, looping background video. Setters only store settings until prepare or loadMedia builds
 * media sources, and requestPlayback then asks AudioFocusManager for focus before setting
 * playWhenReady on both players. Each player gets a PlayerListener that handles its callbacks, and
 * two runnables on mainHandler send elapsed-time events every second while playing. release stops
 * the runnables, detaches the listeners, frees both players and the notification, and unregisters
 * from audio focus.
 */
package com.sytalix.equinox.media.controllers

import android.net.Uri
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.sytalix.equinox.R
import com.sytalix.equinox.media.helpers.AudioFocusManager
import com.sytalix.equinox.media.helpers.AudioFocusType
import com.sytalix.equinox.media.helpers.MediaNotificationManager
import com.sytalix.equinox.media.mux.MuxMonitor
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import io.sentry.Scope
import io.sentry.Sentry
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * Notification buttons reach onCommand through CommandListener, and focus changes reach
 * onFocusChanged through AudioFocusListener.
 */
class VideoPlayerController(
  private val reactContext: ThemedReactContext,
  private val view: ViewGroup,
  private val mediaType: MediaType,
) : MediaNotificationManager.CommandListener, AudioFocusManager.AudioFocusListener {
  /**
   * Kept from setPlayerAlpha. At 0 or below, the player view is also made invisible.
   */
  private var playerAlpha: Float = 0.0f
  private var showNextTrackControl: Boolean = false
  private var showPrevTrackControl: Boolean = false
  private val controlDispatcher: DefaultControlDispatcher
  private var showVideoDataOnNotification: Boolean = false
  private var title: String
  private var secondaryTitle: String? = null
  private var subtitlesEnabled: Boolean = false
  /**
   * Set to true in init. While false, applyKeepScreenOn(true) returns early, but clearing the flag
   * still works.
   */
  private var keepScreenOnEnabled: Boolean
  private val elapsedTimeRunnable: Runnable
  private val videoElapsedRunnable: Runnable
  private var autoPlay: Boolean = true
  private var replayAllowed: Boolean = true
  /**
   * Starts from mediaType and can be changed by setLive. buildPlayer reads it during init, so a
   * later setLive leaves the buffer settings as they are.
   */
  private var isLive: Boolean = false
  private val eventEmitter: RCTEventEmitter
  private val mainHandler: Handler
  /**
   * Fixed at construction: true for Video and LiveVideo, false for Audio.
   */
  private val isVideoType: Boolean
  private val containerLayout: ConstraintLayout
  private val contentContainer: ConstraintLayout
  private var nativeCcEnabled: Boolean = false
  private var muxMonitor: MuxMonitor? = null
  private var mediaNotification: MediaNotificationManager? = null
  /**
   * The last TrackGroupArray seen by either listener. onCcAvailableChanged is sent only when the
   * groups differ from this value.
   */
  private var trackGroups: TrackGroupArray? = null
  private var audioUri: Uri? = null
  private var videoUri: Uri? = null
  /**
   * A nonzero value makes preparePlayer keep the current position instead of resetting it, and it
   * is seeked to in setStartPosition.
   */
  private var startPositionMs: Long = 0
  /**
   * Set by handleError and by a pause through controlDispatcher. Cleared whenever playback is
   * requested. While it is set, gaining focus does not resume, and STATE_READY reports pause.
   */
  private var hasError: Boolean = false
  /**
   * Focus handling is used only when this equals the string form of AudioFocusType.exclusive or
   * AudioFocusType.duck.
   */
  private var audioFocusMode: String? = null
  private var muxVideoId: String? = null
  private var muxCustomerId: String? = null
  private var muxEnvironment: String? = null
  private var muxPlayerName: String? = null
  private val trackSelector: DefaultTrackSelector
  private val videoPlayer: SimpleExoPlayer
  private val audioPlayer: SimpleExoPlayer
  private val videoListener: PlayerListener
  private val audioListener: PlayerListener
  enum class MediaType {
    Audio,
    Video,
    LiveVideo,
  }

  enum class PlayerEvent {
    onBackButtonPress,
    onCcTextChanged,
    onChangeTrackClicked,
    onElapsedTimeUpdate,
    onPlayerStateChanged,
    onPlayerStreamError,
    onVideoElapsedTimeUpdate,
    onMediaDurationChanged,
    onVideoStateChanged,
    onPlaybackEnded,
    onFastForwardPress,
    onRewindPress,
    onCcAvailableChanged,
  }

  /**
   * The primary player, which drives seeking, elapsed time, duration and track lookups.
   */
  private fun selectPlayer(): SimpleExoPlayer {
    return if (isVideoType) {
      videoPlayer
    } else {
      audioPlayer
    }
  }

  /**
   * Stops both elapsed-time loops. It is called when a URI changes so the old source stops
   * ticking.
   */
  private fun clearCallbacks() {
    mainHandler.removeCallbacks(elapsedTimeRunnable)
    mainHandler.removeCallbacks(videoElapsedRunnable)
  }

  /**
   * Does nothing when no current activity is available.
   */
  private fun applyKeepScreenOn(keepOn: Boolean) {
    if (keepOn && !keepScreenOnEnabled) return
    if (keepOn) {
      val currentActivity = reactContext.getCurrentActivity()
      if (currentActivity != null) {
        currentActivity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      }
    } else {
      val currentActivity = reactContext.getCurrentActivity()
      if (currentActivity != null) {
        currentActivity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      }
    }
  }

  @Suppress("SpellCheckingInspection")
  fun setSubtitlesEnabled(enabled: Boolean) {
    subtitlesEnabled = enabled
    val trackIndex: Int = findTrackIndex(C.TRACK_TYPE_TEXT)
    trackSelector.setParameters(
      DefaultTrackSelector.ParametersBuilder(reactContext)
        .setRendererDisabled(trackIndex, !subtitlesEnabled)
        .setPreferredTextLanguage("en")
        .build(),
    )
  }

  /**
   * isVideoType and isLive must be assigned before buildPlayer runs, because buildPlayer reads
   * isLive.
   */
  init {
    this.eventEmitter = reactContext.getJSModule(RCTEventEmitter::class.java)

    // The no-argument Handler binds to the constructing thread's Looper, so both runnables and
    // their events run on that thread.
    this.mainHandler = Handler()
    this.isVideoType = mediaType == MediaType.LiveVideo || mediaType == MediaType.Video
    this.isLive = mediaType == MediaType.LiveVideo

    this.containerLayout = view.findViewById<ConstraintLayout>(R.id.container)
    this.contentContainer = view.findViewById<ConstraintLayout>(R.id.content_container)

    // This dispatcher is given to MediaNotificationManager, so notification seeks and play or
    // pause go through these overrides.
    this.controlDispatcher =
      object : DefaultControlDispatcher() {
        override fun dispatchSeekTo(
          player: Player,
          windowIndex: Int,
          positionMs: Long,
        ): Boolean {
          // Whole seconds by integer division on Long values. From 12,500 ms to 22,500 ms gives
          // 10, and from 20,000 ms to 10,500 ms gives -9, since it truncates toward zero. The sign
          // chooses between the fast-forward and rewind events.
          var adjustment = (positionMs - selectPlayer().getCurrentPosition()) / msPerSecond
          sendSeekEvent(adjustment, adjustment >= 0)
          // A negative target is raised to 0 before the seek.
          super.dispatchSeekTo(player, windowIndex, max(positionMs, 0L))
          sendElapsedTimeEvent()
          return true
        }

        override fun dispatchSetPlayWhenReady(
          player: Player,
          playWhenReady: Boolean,
        ): Boolean {
          // Goes through audio focus like any other request. A pause from the notification also
          // sets hasError, so a later focus gain does not resume playback by itself.
          requestPlayback(playWhenReady)
          if (!playWhenReady) {
            setHasError(true)
          }
          return true
        }
      }
    this.title = reactContext.getString(R.string.video_player_title_placeholder)

    this.keepScreenOnEnabled = true

    // Only the selected player gets this.trackSelector, and the other player gets its own. So
    // setSubtitlesEnabled, setLowBitrate and hasSubtitleTracks act on the selected player only.
    this.trackSelector = createTrackSelector()
    if (isVideoType) {
      this.videoPlayer = buildPlayer(this.trackSelector)
      this.audioPlayer = buildPlayer(createTrackSelector())
    } else {
      this.audioPlayer = buildPlayer(this.trackSelector)
      this.videoPlayer = buildPlayer(createTrackSelector())
    }

    this.videoListener = PlayerListener(this.videoPlayer)
    this.videoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)

    this.audioListener = PlayerListener(this.audioPlayer)

    // This view always shows videoPlayer. In Audio mode that is the background loop.
    val videoPlayerView = view.findViewById<PlayerView>(R.id.exoplayerview_video)
    videoPlayerView.setPlayer(this.videoPlayer)
    videoPlayerView.setUseController(false)

    // Zoom fills the view, cropping the video to keep its aspect ratio.
    videoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)

    // Captions use white text on the black_55 background with the txpro_55rg font and a drop
    // shadow. They show only when native captions are enabled.
    val backgroundColor = ResourcesCompat.getColor(view.resources, R.color.black_55, null)
    val family = ResourcesCompat.getFont(reactContext, R.font.txpro_55rg)
    val captionStyle =
      CaptionStyleCompat(
        android.graphics.Color.WHITE,
        backgroundColor,
        android.graphics.Color.TRANSPARENT,
        CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
        android.graphics.Color.TRANSPARENT,
        family,
      )
    videoPlayerView.getSubtitleView()?.setStyle(captionStyle)
    // Fixed at subtitleTextSize (14 sp), whatever the user's caption scale is.
    videoPlayerView.getSubtitleView()?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleTextSize)

    this.elapsedTimeRunnable =
      object : Runnable {
        override fun run() {
          sendElapsedTimeEvent()
          if (isPlaying()) {
            // Reschedules every second only while isPlaying() holds, so the loop stops by itself
            // on pause. onIsPlayingChanged(true) posts it again, in place of a tick still queued.
            mainHandler.postDelayed(this, msPerSecond)
          }
        }
      }

    // Always reports videoPlayer's position, even in Audio mode where it is the background loop.
    // It reschedules itself each second only while videoPlayer is playing.
    this.videoElapsedRunnable =
      object : Runnable {
        override fun run() {
          val event: WritableMap = Arguments.createMap()
          // Milliseconds to seconds as a double. For example, 12,340 ms becomes 12.34.
          event.putDouble("time", videoPlayer.getCurrentPosition().toDouble() / msPerSecond)
          // A null videoUri is sent as the string "null".
          event.putString("source", getVideoUri().toString())
          this@VideoPlayerController.eventEmitter.receiveEvent(
            view.getId(),
            VideoPlayerController.PlayerEvent.onVideoElapsedTimeUpdate.toString(),
            event,
          )
          if (isVideoPlaying()) {
            mainHandler.postDelayed(this, msPerSecond)
          }
        }
      }
  }

  fun setShowVideoDataOnNotification(showVideoData: Boolean) {
    showVideoDataOnNotification = showVideoData
    // Showing the video's data makes the notification follow videoPlayer, even when selectPlayer
    // would return audioPlayer.
    mediaNotification?.player = if (showVideoData) videoPlayer else selectPlayer()
  }

  /**
   * Sent from onTracksChanged when the track groups change.
   */
  private fun sendCcAvailable(available: Boolean) {
    val event: WritableMap = Arguments.createMap()
    val eventName: String = PlayerEvent.onCcAvailableChanged.toString()
    event.putBoolean("isCcAvailable", available)
    this@VideoPlayerController.eventEmitter.receiveEvent(view.getId(), eventName, event)
  }

  fun setAutoPlay(autoPlay: Boolean) {
    this.autoPlay = autoPlay
  }

  fun areSubtitlesEnabled(): Boolean = subtitlesEnabled

  fun getVideoUri(): Uri? = videoUri

  fun hasErrorState(): Boolean = hasError

  /**
   * If a notification is attached, it is updated right away. Otherwise the value is used when one
   * is attached.
   */
  fun setSecondaryTitle(value: String?) {
    secondaryTitle = value
    mediaNotification?.subtitle = secondaryTitle
  }

  /**
   * Affects the live seek in requestPlayback, the muxMonitor flag and the error tag. It does not
   * affect the buffer setup chosen in init.
   */
  fun setLive(value: Boolean) {
    isLive = value
  }

  fun isLive(): Boolean = isLive

  fun isReplayAllowed(): Boolean = replayAllowed

  /**
   * Handler callbacks are removed first so that no queued tick reads a released player. Listeners
   * are detached before their players are released.
   */
  fun release() {
    mainHandler.removeCallbacksAndMessages(null)
    mediaNotification?.release()
    mediaNotification = null
    audioListener.release()
    videoListener.release()
    videoPlayer.release()
    audioPlayer.release()
    this.muxMonitor?.release()
    AudioFocusManager.instance.removeListener(this, reactContext)
  }

  /**
   * nativeCcEnabled, the URIs and the mux settings must be set before this runs, since loadMedia
   * and the caption setup read them here.
   */
  fun prepare() {
    loadMedia()
    // In Audio mode, the background video view is shown only when a video URI exists.
    if (mediaType == MediaType.Audio) {
      view
        .findViewById<PlayerView>(R.id.exoplayerview_video)
        .visibility = if (videoUri == null) View.INVISIBLE else View.VISIBLE
    }

    // Unless native captions are enabled, the built-in subtitle view is hidden here, and cue text
    // is forwarded to JS through onCcTextChanged instead.
    if (!nativeCcEnabled) {
      // CueListener is attached to the primary player only.
      view.findViewById<PlayerView>(R.id.exoplayerview_video).subtitleView?.visibility = View.GONE
      if (isVideoType) {
        videoPlayer.addTextOutput(CueListener())
      } else {
        audioPlayer.addTextOutput(CueListener())
      }
    }
  }

  fun setHasError(hasError: Boolean) {
    this.hasError = hasError
  }

  /**
   * The ratio string goes straight to ConstraintSet, for example "4:3". Null falls back to "16:9".
   */
  fun setAspectRatio(aspectRatio: String?) {
    val constraintSet: ConstraintSet = ConstraintSet()
    constraintSet.clone(this.containerLayout)
    constraintSet.setDimensionRatio(this.contentContainer.getId(), aspectRatio ?: "16:9")
    constraintSet.applyTo(this@VideoPlayerController.containerLayout)
  }

  /**
   * Read only in prepare, so it has to be set before prepare is called.
   */
  fun setNativeCcEnabled(nativeCcEnabled: Boolean) {
    this.nativeCcEnabled = nativeCcEnabled
  }

  /**
   * This and the other mux setters are read only when loadMedia creates a new muxMonitor.
   */
  fun setMuxPlayerName(muxPlayerName: String?) {
    this.muxPlayerName = muxPlayerName
  }

  fun setMuxVideoId(muxVideoId: String?) {
    this.muxVideoId = muxVideoId
  }

  fun setMuxEnvironment(muxEnvironment: String?) {
    this.muxEnvironment = muxEnvironment
  }

  fun setMuxCustomerId(muxCustomerId: String?) {
    this.muxCustomerId = muxCustomerId
  }

  fun setTitle(title: String) {
    this.title = title
    mediaNotification?.title = title
  }

  fun setLowBitrate(lowBitrate: Boolean) {
    // Only true is applied. Passing false changes nothing.
    if (lowBitrate) {
      // Fresh parameters again, so this drops the subtitle renderer setting and the preferred text
      // language set by setSubtitlesEnabled.
      trackSelector.setParameters(
        DefaultTrackSelector.ParametersBuilder(reactContext)
          .setForceLowestBitrate(true)
          .build(),
      )
    }
  }

  fun setReplayAllowed(replayAllowed: Boolean) {
    this.replayAllowed = replayAllowed
  }

  /**
   * Stored for a later attachMediaNotification and pushed to the current notification if there is
   * one.
   */
  fun setShowNextTrackControl(showNextTrackControl: Boolean) {
    this.showNextTrackControl = showNextTrackControl
    mediaNotification?.hasNext = showNextTrackControl
  }

  fun setShowPrevTrackControl(showPrevTrackControl: Boolean) {
    this.showPrevTrackControl = showPrevTrackControl
    mediaNotification?.hasPrevious = showPrevTrackControl
  }

  /**
   * Adaptive selection lets the selector switch video quality as bandwidth changes.
   */
  private fun createTrackSelector(): DefaultTrackSelector = DefaultTrackSelector(reactContext, AdaptiveTrackSelection.Factory())

  /**
   * Only stores the URI and stops the tickers. The new source is built on the next loadMedia.
   */
  fun setVideoUri(uri: Uri?) {
    this.videoUri = uri
    clearCallbacks()
  }

  fun setAudioUri(uri: Uri?) {
    this.audioUri = uri
    clearCallbacks()
  }

  /**
   * For example, 0 or -1 hides the view, and 0.5 shows it half transparent.
   */
  fun setPlayerAlpha(alpha: Float) {
    this.playerAlpha = alpha
    val playerView = view.findViewById<PlayerView>(R.id.exoplayerview_video)
    playerView.setAlpha(playerAlpha)
    if (playerAlpha <= 0) {
      playerView.visibility = View.INVISIBLE
    } else {
      playerView.visibility = View.VISIBLE
    }
  }

  /**
   * The seek increment passed on is 10 × 1000 = 10,000 ms. The notification follows videoPlayer
   * when showVideoDataOnNotification is set, and otherwise the primary player.
   */
  fun attachMediaNotification(attach: Boolean) {
    if (attach) {
      mediaNotification =
        MediaNotificationManager(
          reactContext,
          if (showVideoDataOnNotification) videoPlayer else selectPlayer(),
          title,
          secondaryTitle,
          seekIncrementSeconds * msPerSecond,
          showNextTrackControl,
          showPrevTrackControl,
          this,
          controlDispatcher,
        )
    } else {
      mediaNotification?.release()
      mediaNotification = null
    }
  }

  fun setKeepScreenOnEnabled(enabled: Boolean) {
    this.keepScreenOnEnabled = enabled
  }

  /**
   * Seeks right away when the value is positive. The stored value also decides whether
   * preparePlayer resets the position.
   */
  fun setStartPosition(startPositionMs: Long) {
    this.startPositionMs = startPositionMs
    if (startPositionMs > 0) {
      selectPlayer().seekTo(startPositionMs)
    }
  }

  /**
   * Reports the primary player. isVideoPlaying always reports videoPlayer.
   */
  fun isPlaying(): Boolean = selectPlayer().isPlaying()

  fun isVideoPlaying(): Boolean = videoPlayer.isPlaying()

  /**
   * adjustment is in seconds. Null uses the default of 10.
   */
  fun seekBackward(adjustment: Long?) {
    var seekBack: Long = seekIncrementSeconds
    if (adjustment != null) {
      seekBack = adjustment
    }
    sendSeekEvent(-seekBack, false)
    // The target is the content position minus seekBack seconds, floored at 0. From 4,000 ms with
    // the default 10 s, 4,000 - 10,000 = -6,000 becomes 0. The rewind event is sent before the
    // seek, with a negative amount.
    selectPlayer().seekTo(maxOf(selectPlayer().getContentPosition() - seekBack * msPerSecond, 0L))
    sendElapsedTimeEvent()
  }

  fun seekForward(adjustment: Long?) {
    var seekForward: Long = seekIncrementSeconds
    if (adjustment != null) {
      seekForward = adjustment
    }
    sendSeekEvent(seekForward, true)
    // The forward target is capped at the duration.
    selectPlayer().seekTo(minOf(selectPlayer().getContentPosition() + seekForward * msPerSecond, selectPlayer().getDuration()))
    sendElapsedTimeEvent()
  }

  /**
   * Setting the same mode again does nothing. Any value other than exclusive or duck, including
   * null, unregisters from AudioFocusManager.
   */
  fun setAudioFocusMode(mode: String?) {
    if (audioFocusMode == mode) return
    audioFocusMode = mode
    if (mode == AudioFocusType.exclusive.toString() ||
      mode == AudioFocusType.duck.toString()
    ) {
      AudioFocusManager.instance.addListener(this)
    } else {
      AudioFocusManager.instance.removeListener(this, reactContext)
    }
  }

  /**
   * resetPosition is true, so playback is requested even when autoPlay is false. A null
   * resumePositionFirst counts as false.
   */
  fun loadMediaWithResume(resumePositionFirst: Boolean?) {
    loadMedia(true, resumePositionFirst ?: false)
  }

  @Suppress("UnsafeOptInUsageError")
  fun loadMedia(
    resetPosition: Boolean = false,
    resumePositionFirst: Boolean = false,
  ) {
    // Uses the user agent string from resources for every request of this load.
    val dataSourceFactory: DataSource.Factory =
      DefaultDataSourceFactory(
        reactContext,
        view.resources.getString(R.string.video_player_user_agent),
      )
    val videoMediaSource: MediaSource?
    if (videoUri != null) {
      // A new monitor is created on each load when both videoUri and muxVideoId are set, and the
      // previous one is released first. It always watches videoPlayer. In Audio mode it reports
      // audioUri as the source.
      if (muxVideoId != null) {
        if (muxMonitor != null) {
          muxMonitor!!.release()
        }
        muxMonitor =
          MuxMonitor(
            reactContext,
            muxVideoId!!,
            title,
            muxCustomerId,
            muxEnvironment,
            muxPlayerName,
            (if (isVideoType) videoUri else audioUri).toString(),
            isLive,
            videoPlayer,
          )
      }
      videoMediaSource = createMediaSource(videoUri, dataSourceFactory)
    } else {
      videoMediaSource = null
    }
    when (mediaType) {
      // resumePositionFirst becomes preparePlayer's resetPosition argument, so true keeps the
      // current position.
      MediaType.Video, MediaType.LiveVideo -> preparePlayer(videoPlayer, videoMediaSource, resumePositionFirst)
      MediaType.Audio -> {
        // false is passed, so the audio position resets unless startPositionMs is nonzero.
        preparePlayer(audioPlayer, createMediaSource(audioUri, dataSourceFactory), false)
        // The background video is paused, muted and set to loop before a source is given to it.
        videoPlayer.pause()
        videoPlayer.setVolume(0.0f)
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL)

        if (videoMediaSource != null) {
          videoPlayer.setMediaSource(videoMediaSource)
          videoPlayer.prepare()
        } else {
          videoPlayer.stop()
          videoPlayer.clearMediaItems()
        }
      }
    }
    // resetPosition forces playback, otherwise autoPlay decides. requestPlayback can still
    // refuse if audio focus is denied.
    val newPlayWhenReady = if (resetPosition) true else autoPlay
    requestPlayback(newPlayWhenReady)
  }

  @Suppress("UnsafeOptInUsageError")
  private fun preparePlayer(
    player: SimpleExoPlayer,
    mediaSource: MediaSource?,
    resetPosition: Boolean,
  ) {
    if (mediaSource != null) {
      player.setMediaSource(mediaSource, !resetPosition && startPositionMs == 0L)
      player.prepare()
    } else {
      player.stop()
      player.clearMediaItems()
    }
  }

  /**
   * Losing focus always pauses through requestPlayback(false). Gaining focus resumes only when no
   * error is recorded.
   */
  override fun onFocusChanged(focused: Boolean) {
    if (focused && hasErrorState()) {
      return
    }
    requestPlayback(focused)
  }

  /**
   * Forwards the notification's command string to JS unchanged, under the key changeTrackCmd.
   */
  override fun onCommand(command: String) {
    val event: WritableMap = Arguments.createMap()
    event.putString("changeTrackCmd", command)
    this@VideoPlayerController.eventEmitter.receiveEvent(view.getId(), PlayerEvent.onChangeTrackClicked.toString(), event)
  }

  /**
   * One listener per player. It holds its player weakly and registers itself on creation. In Audio
   * mode, callbacks from videoPlayer are treated as background-video events and the rest as
   * primary events.
   */
  private inner class PlayerListener(
    player: SimpleExoPlayer,
  ) : Player.EventListener {
    private val playerRef: WeakReference<SimpleExoPlayer> = WeakReference(player)

    init {
      player.addListener(this)
    }

    override fun onPlayWhenReadyChanged(
      playWhenReady: Boolean,
      reason: Int,
    ) {
      // Special handling for Audio MediaType
      if (mediaType == MediaType.Audio && playerRef.get() == videoPlayer) {
        // applyPlayingState sets videoPlayer's playWhenReady again and, in Audio mode, sends
        // onVideoStateChanged.
        applyPlayingState(playWhenReady)
        if (!isPlaying() && !isVideoPlaying()) {
          applyKeepScreenOn(false)
        }
      } else {
        // For Video types this calls applyPlayingState with the same value and sends
        // onPlayerStateChanged.
        setPlaying(playWhenReady)

        // In Audio mode, the screen flag is cleared once both the audio and the background video
        // have stopped.
        if (mediaType == MediaType.Audio && videoUri != null && !isVideoPlaying() && !isPlaying()) {
          applyKeepScreenOn(false)
        } else {
          // For Audio the screen flag is only ever turned on here, never cleared.
          // While keepScreenOnEnabled is false, applyKeepScreenOn only clears the flag.
          if (isVideoType || playWhenReady) {
            applyKeepScreenOn(playWhenReady)
          }
        }
      }
    }

    /**
     * Checks the primary player's selector. It returns false before tracks are mapped or when no
     * text renderer exists.
     */
    private fun hasSubtitleTracks(): Boolean {
      val trackInfo = trackSelector.currentMappedTrackInfo
      if (trackInfo != null) {
        val subtitleTrackIndex: Int = findTrackIndex(C.TRACK_TYPE_TEXT)
        if (subtitleTrackIndex == -1) return false
        val availableSubs: TrackGroupArray = trackInfo.getTrackGroups(subtitleTrackIndex)
        return availableSubs.length != 0
      }

      return false
    }

    /**
     * Both listeners share the trackGroups field, so a change reported by either player can
     * trigger the event.
     */
    override fun onTracksChanged(
      trackGroups: TrackGroupArray,
      trackSelections: TrackSelectionArray,
    ) {
      if (trackGroups != this@VideoPlayerController.trackGroups) {
        val hasCcs: Boolean = hasSubtitleTracks()
        sendCcAvailable(hasCcs)
        this@VideoPlayerController.trackGroups = trackGroups
      }
    }

    @Suppress("UnsafeOptInUsageError")
    fun release() {
      playerRef.get()?.removeListener(this)
    }

    /**
     * Background-video states go out as onVideoStateChanged, and primary states as
     * onPlayerStateChanged.
     */
    override fun onPlaybackStateChanged(state: Int) {
      // Special handling for Audio MediaType
      if (mediaType == MediaType.Audio && playerRef.get() == videoPlayer) {
        when (state) {
          Player.STATE_BUFFERING -> {
            // Stops the background ticker. onIsPlayingChanged(true) restarts it after buffering.
            mainHandler.removeCallbacks(videoElapsedRunnable)
            sendPlayerState(loadingState, false)
          }
          Player.STATE_READY -> {
            // While an error is recorded, a ready player is reported as paused.
            if (hasErrorState()) {
              sendPlayerState(pauseState, false)
            } else {
              audioPlayer.getPlayWhenReady()
            }
          }
          Player.STATE_ENDED -> {
            applyPlayingState(false)
            sendPlaybackEnded()
          }
          else -> { }
        }

        if (!isPlaying() && !isVideoPlaying()) {
          applyKeepScreenOn(false)
        }
      } else {
        when (state) {
          Player.STATE_BUFFERING -> {
            // Stops the primary ticker while buffering. It is reposted when playback resumes.
            mainHandler.removeCallbacks(elapsedTimeRunnable)
            sendPlayerState(loadingState, true)
          }
          Player.STATE_READY -> {
            if (hasErrorState()) {
              sendPlayerState(pauseState, true)
            } else {
              videoPlayer.getPlayWhenReady()
            }
          }
          Player.STATE_ENDED -> {
            // Pauses and sends pause before the optional rewind and the ended event.
            setPlaying(false)
            // Rewinds to 0 only when replay is allowed. onPlaybackEnded is sent either way.
            if (isReplayAllowed()) {
              selectPlayer().seekTo(0L)
            }
            sendPlaybackEnded()
          }
          else -> { }
        }
      }
    }

    /**
     * Only the start of playback is handled here. On stop, the runnables end their own loops at
     * the next tick.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
      if (isPlaying) {
        // Special handling for Audio MediaType
        if (mediaType == MediaType.Audio && playerRef.get() == videoPlayer) {
          // Removing before posting leaves a single tick chain, even if a delayed tick is still
          // queued.
          mainHandler.removeCallbacks(videoElapsedRunnable)
          mainHandler.post(videoElapsedRunnable)
          sendPlayerState(playState, false)
        } else {
          mainHandler.removeCallbacks(elapsedTimeRunnable)
          mainHandler.post(elapsedTimeRunnable)
          val event: WritableMap = Arguments.createMap()
          // Duration is sent in seconds, the player's duration divided by 1000.
          event.putDouble("duration", selectPlayer().getDuration().toDouble() / msPerSecond)
          eventEmitter.receiveEvent(
            view.getId(),
            PlayerEvent.onMediaDurationChanged.toString(),
            event,
          )
          sendPlayerState(playState, true)
        }
      }
    }

    /**
     * Reports the error to Sentry, tagged with the player type and error details,
     * then forwards it to the JS side.
     */
    @Suppress("UnsafeOptInUsageError")
    override fun onPlayerError(error: ExoPlaybackException) {
      val cause: Throwable? = error.cause
      val causeString: String? = cause?.toString()

      Sentry.configureScope { scope: Scope ->
        scope.setTag(
          "PlayerType",
          if (isLive()) {
            "mobile-live"
          } else {
            "mobile-on-demand"
          },
        )
        val localizedError: String? = error.getLocalizedMessage()
        scope.setContexts(
          "localized_errorMessage",
          localizedError ?: error.toString(),
        )
        if (causeString != null) {
          scope.setContexts("error_cause", causeString)
        }
      }

      // The error is captured with the scope set above before handleError pauses playback and
      // records the error.
      Sentry.captureException(error)
      handleError(error)
    }
  }

  /**
   * Live players keep between 35,000 and 35,000 ms buffered and start or resume after 5,000 ms,
   * with time favored over size. Other players keep a back buffer of 35,000 ms without snapping it
   * to a keyframe.
   */
  private fun buildPlayer(selector: DefaultTrackSelector): SimpleExoPlayer {
    var loadControl: DefaultLoadControl
    if (isLive) {
      loadControl =
        DefaultLoadControl
          .Builder()
          .setBufferDurationsMs(maxBufferMs, maxBufferMs, minBufferMs, minBufferMs)
          .setPrioritizeTimeOverSizeThresholds(true)
          .build()
    } else {
      loadControl =
        DefaultLoadControl
          .Builder()
          .setBackBuffer(maxBufferMs, false)
          .build()
    }
    return SimpleExoPlayer
      .Builder(
        reactContext,
        DefaultRenderersFactory(reactContext),
      ).setTrackSelector(selector)
      .setLoadControl(loadControl)
      .build()
  }

  /**
   * onPlaybackEnded carries no payload.
   */
  private fun sendPlaybackEnded() {
    val event: WritableMap? = null
    eventEmitter.receiveEvent(view.getId(), PlayerEvent.onPlaybackEnded.toString(), event)
  }

  /**
   * Focus is asked for only when starting playback in exclusive or duck mode. If it is denied, the
   * method returns with no change, and hasError stays as it was. Otherwise both players get the
   * same playWhenReady, and a live stream jumps to its default position each time it starts.
   */
  fun requestPlayback(requestPlay: Boolean) {
    val audioFocusType: String? = audioFocusMode

    if (requestPlay && audioFocusType != null) {
      if (audioFocusType == AudioFocusType.exclusive.toString() ||
        audioFocusType == AudioFocusType.duck.toString()
      ) {
        val gotFocus =
          AudioFocusManager.instance.requestFocus(reactContext, audioFocusType)
        if (!gotFocus) {
          return
        }
      }
    }
    if (requestPlay) {
      hasError = false
    }

    applyPlayingState(requestPlay)
    setAudioPlaying(requestPlay)

    if (requestPlay && isLive) {
      selectPlayer().seekToDefaultPosition()
    }
  }

  /**
   * Sets videoPlayer only. In Audio mode it also sends onVideoStateChanged with play or pause.
   */
  fun applyPlayingState(isPlaying: Boolean) {
    this.videoPlayer.setPlayWhenReady(isPlaying)

    if (mediaType == MediaType.Audio) {
      val type: String = if (isPlaying) playState else pauseState
      sendPlayerState(type, false)
    }
  }

  fun setAudioPlaying(isPlaying: Boolean) {
    this.audioPlayer.setPlayWhenReady(isPlaying)
  }

  /**
   * In Audio mode this drives audioPlayer, and otherwise videoPlayer. Either way it sends
   * onPlayerStateChanged.
   */
  fun setPlaying(isPlaying: Boolean) {
    if (mediaType == MediaType.Audio) {
      setAudioPlaying(isPlaying)
    } else {
      applyPlayingState(isPlaying)
    }

    val type: String = if (isPlaying) playState else pauseState
    sendPlayerState(type, true)
  }

  private fun sendCcText(text: String?) {
    val eventName: String = PlayerEvent.onCcTextChanged.toString()
    val event: WritableMap = Arguments.createMap()
    event.putString("cueText", text)
    eventEmitter.receiveEvent(view.getId(), eventName, event)
  }

  /**
   * isVideo true sends onPlayerStateChanged for the primary player. false sends
   * onVideoStateChanged for the background video.
   */
  private fun sendPlayerState(
    playerState: String?,
    isVideo: Boolean,
  ) {
    var type: PlayerEvent = PlayerEvent.onVideoStateChanged
    if (isVideo) {
      type = PlayerEvent.onPlayerStateChanged
    }
    val eventName: String = type.toString()
    val event: WritableMap = Arguments.createMap()
    event.putString("playerState", playerState)
    eventEmitter.receiveEvent(view.getId(), eventName, event)
  }

  /**
   * Pauses first and then sets hasError. A null URI is sent as "null", and a null error as
   * "Unknown Error". errorCause is added only when there is a cause.
   */
  private fun handleError(error: ExoPlaybackException?) {
    val cause: Throwable? = error?.cause
    val causeString: String? = cause?.toString()

    val event: WritableMap = Arguments.createMap()
    requestPlayback(false)
    hasError = true
    event.putString("url", (if (isVideoType) videoUri else audioUri).toString())
    event.putString("error", error?.toString() ?: "Unknown Error")
    if (causeString != null) {
      event.putString("errorCause", causeString)
    }
    eventEmitter.receiveEvent(view.getId(), PlayerEvent.onPlayerStreamError.toString(), event)
  }

  /**
   * seekTime is in seconds. Rewinds send negative values.
   */
  private fun sendSeekEvent(
    seekTime: Long,
    isForward: Boolean,
  ) {
    val event: WritableMap = Arguments.createMap()
    event.putDouble("seekTime", seekTime.toDouble())
    val eventName: String =
      if (isForward) {
        PlayerEvent.onFastForwardPress.toString()
      } else {
        PlayerEvent.onRewindPress.toString()
      }
    eventEmitter.receiveEvent(view.getId(), eventName, event)
  }

  /**
   * Returns the index of the first renderer of that type on the primary player, or -1 if there is
   * none. This is a renderer index, not a track index.
   */
  private fun findTrackIndex(trackType: Int): Int {
    for (c in 0 until selectPlayer().getRendererCount()) {
      if (selectPlayer().getRendererType(c) == trackType) {
        return c
      }
    }
    return -1
  }

  // Non-URL strings are looked up as drawable or raw resources by name
  private fun resolveUri(uri: Uri?): Uri {
    // A name is looked up as a drawable first and then as a raw resource. A null URI or an unknown
    // name gives Uri.EMPTY, which createMediaSource treats as no media.
    var resolvedUri: Uri? = Uri.EMPTY
    uri?.let {
      val uriStr: String = uri.toString()
      if (!this.isRemoteUrl(uriStr)) {
        var id: Int =
          this.reactContext.resources.getIdentifier(
            uriStr,
            "drawable",
            this
              .reactContext
              .packageName,
          )
        // getIdentifier returns 0 when no resource matches.
        if (id == 0) {
          id =
            this.reactContext.resources.getIdentifier(
              uriStr,
              "raw",
              this
                .reactContext
                .packageName,
            )
        }
        resolvedUri =
          if (id > 0) {
            RawResourceDataSource.buildRawResourceUri(id)
          } else {
            Uri.EMPTY
          }
      } else {
        resolvedUri = uri
      }
    }
    return resolvedUri ?: Uri.EMPTY
  }

  /**
   * The match is case-sensitive. Local schemes such as content, file and asset also count as URLs,
   * so they pass through unchanged.
   */
  private fun isRemoteUrl(url: String): Boolean =
    url.startsWith("http://") ||
      url.startsWith("https://") ||
      url.startsWith("content://") ||
      url.startsWith("file://") ||
      url.startsWith("asset://")

  /**
   * Sends only the first cue's text. An empty cue list sends "" so JS can clear the caption.
   * Nothing is sent while subtitles are disabled.
   */
  private inner class CueListener : TextOutput {
    override fun onCues(cues: List<Cue>) {
      if (areSubtitlesEnabled()) {
        if (cues.size > 0) {
          val text: String = cues[0].text.toString()
          sendCcText(text)
        } else {
          sendCcText("")
        }
      }
    }
  }

  @Suppress("UnsafeOptInUsageError")
  private fun createMediaSource(
    uri: Uri?,
    factory: DataSource.Factory,
  ): MediaSource? {
    val readUri = resolveUri(uri)
    if (readUri.compareTo(Uri.EMPTY) == 0) {
      return null
    }
    when (Util.inferContentType(readUri)) {
      C.TYPE_DASH -> return DashMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(readUri))
      C.TYPE_SS -> return SsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(readUri))
      C.TYPE_HLS -> {
        val hlsFactory = HlsMediaSource.Factory(factory)
        hlsFactory.setAllowChunklessPreparation(true)
        return hlsFactory.createMediaSource(MediaItem.fromUri(readUri))
      }
      else -> return ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(readUri))
    }
  }

  /**
   * Sends the primary player's position in seconds, along with the primary URI as a string.
   */
  private fun sendElapsedTimeEvent() {
    val event: WritableMap = Arguments.createMap()
    event.putDouble("time", selectPlayer().getCurrentPosition().toDouble() / msPerSecond)
    event.putString("source", (if (isVideoType) videoUri else audioUri).toString())
    val eventName: String = PlayerEvent.onElapsedTimeUpdate.toString()
    eventEmitter.receiveEvent(view.getId(), eventName, event)
  }

  /**
   * msPerSecond converts between the event seconds and the player's milliseconds. The state
   * strings are sent as playerState.
   */
  companion object {
    private val msPerSecond: Long = 1000L
    private val seekIncrementSeconds: Long = 10L
    private val maxBufferMs: Int = 35000
    private val minBufferMs: Int = 5000
    private val subtitleTextSize: Float = 14.0f
    private val playState: String = "play"
    private val pauseState: String = "pause"
    private val loadingState: String = "loading"
  }
}
