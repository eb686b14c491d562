/*
 * Turns ExoPlayer listener callbacks into Mux player events for a single view, all built from one
 * shared PlayerModel and fed to one StatsCore. Construction fixes the video and player fields,
 * sends the view init and only then registers as a listener. The first play request starts the
 * view and the first READY marks the player ready; after that, buffering counts as a rebuffer
 * unless a seek caused it. release stops the heartbeat loop, ends the view and detaches from the
 * player.
 */
package com.sytalix.equinox.media.mux

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.mux.stats.sdk.ErrorEvent
import com.mux.stats.sdk.InternalHeartbeatEndEvent
import com.mux.stats.sdk.InternalHeartbeatEvent
import com.mux.stats.sdk.PlayEvent
import com.mux.stats.sdk.PlayerEvent
import com.mux.stats.sdk.PlayerReadyEvent
import com.mux.stats.sdk.PlayingEvent
import com.mux.stats.sdk.RebufferEndEvent
import com.mux.stats.sdk.RebufferStartEvent
import com.mux.stats.sdk.SeekingEvent
import com.mux.stats.sdk.TimeUpdateEvent
import com.mux.stats.sdk.ViewEndEvent
import com.mux.stats.sdk.ViewInitEvent
import com.mux.stats.sdk.ViewStartEvent
import com.mux.stats.sdk.core.model.PlayerModel
import com.mux.stats.sdk.core.model.VideoModel
import com.mux.stats.sdk.core.model.ViewModel
import com.mux.stats.sdk.muxstats.StatsCore

/**
 * Follows one player's playback through the Mux processors (StatsCore) and logs each reported
 * event. While the player plays, a time update and an internal heartbeat go in every second.
 */
class MuxMonitor(
  context: Context,
  videoId: String,
  title: String,
  customerId: String?,
  environment: String?,
  playerName: String?,
  sourceUrl: String,
  isLive: Boolean,
  private val player: SimpleExoPlayer,
) : Player.EventListener {
  /**
   * Posting to the main looper keeps the heartbeat loop on the main thread, whichever thread
   * builds the monitor.
   */
  private val handler = Handler(Looper.getMainLooper())
  private val playerData = PlayerModel()
  private val core: StatsCore
  /**
   * Set by the first play request, so ViewStartEvent goes out once per monitor.
   */
  private var viewStarted = false
  /**
   * Set at the first READY; buffering before it is startup and never counts as a rebuffer.
   */
  private var playerReady = false
  /**
   * True between a reported rebuffer start and its end, so repeated BUFFERING states add no second
   * start.
   */
  private var rebuffering = false
  /**
   * Set by a seek and cleared at the next READY, so buffering caused by a seek is not counted as
   * rebuffering.
   */
  private var seeking = false

  private val heartbeat =
    object : Runnable {
      override fun run() {
        send(TimeUpdateEvent(playerData))
        beat(InternalHeartbeatEvent(playerData))
        handler.postDelayed(this, HEARTBEAT_MS)
      }
    }

  init {
    // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes; the
    // setting is static, so it applies to every StatsCore in the process.
    StatsCore.setHostDevice(StatsCore.HostDevice { SystemClock.elapsedRealtime() })
    playerData.put("player_name", playerName)
    playerData.put("player_software", context.packageName)
    playerData.put("viewer_user_id", customerId)
    playerData.put("environment_key", environment)
    val videoData = VideoModel()
    videoData.put("video_id", videoId)
    videoData.put("video_title", title)
    videoData.put("video_source_url", sourceUrl)
    videoData.put("video_stream_type", if (isLive) "live" else "on-demand")
    core = StatsCore({ event -> Log.i(TAG, event.toString()) }, videoData)
    // Sent before addListener, so the view init always comes before any player-driven event.
    send(ViewInitEvent(playerData))
    player.addListener(this)
  }

  private fun send(event: PlayerEvent) {
    playerData.put("player_playhead_time", player.currentPosition.toString())
    core.onEvent(event)
  }

  /** Sends an internal heartbeat event carrying the time it was sent. */
  private fun beat(event: PlayerEvent) {
    // A fresh ViewModel for each beat carries its send time, which the processors use to add up
    // watch time.
    val heartbeatData = ViewModel()
    heartbeatData.setHeartbeatTime(SystemClock.elapsedRealtime())
    event.setViewData(heartbeatData)
    send(event)
  }

  private fun stopHeartbeats() {
    // The guard sends the heartbeat end only when a loop was scheduled, so a pause followed by
    // release sends one end, not two.
    if (handler.hasCallbacks(heartbeat)) {
      handler.removeCallbacks(heartbeat)
      beat(InternalHeartbeatEndEvent(playerData))
    }
  }

  override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
    // A false playWhenReady sends nothing here; pauses surface only through onIsPlayingChanged,
    // which stops the heartbeat loop.
    if (playWhenReady) {
      if (!viewStarted) {
        viewStarted = true
        send(ViewStartEvent(playerData))
      }
      send(PlayEvent(playerData))
    }
  }

  override fun onIsPlayingChanged(isPlaying: Boolean) {
    if (isPlaying) {
      send(PlayingEvent(playerData))
      // The check keeps a repeated playing report from starting a second loop; post runs the first
      // beat without the one-second delay.
      if (!handler.hasCallbacks(heartbeat)) handler.post(heartbeat)
    } else {
      stopHeartbeats()
    }
  }

  override fun onPlaybackStateChanged(state: Int) {
    // Example: after the first READY, BUFFERING gives one rebuffer start; BUFFERING before that
    // READY, before any play request or during a seek sends nothing.
    if (state == Player.STATE_BUFFERING && viewStarted && playerReady && !rebuffering && !seeking) {
      rebuffering = true
      send(RebufferStartEvent(playerData))
    } else if (state == Player.STATE_READY) {
      seeking = false
      if (rebuffering) {
        rebuffering = false
        send(RebufferEndEvent(playerData))
      }
      if (!playerReady) {
        playerReady = true
        send(PlayerReadyEvent(playerData))
      }
    }
  }

  override fun onPositionDiscontinuity(reason: Int) {
    if (reason == Player.DISCONTINUITY_REASON_SEEK) {
      seeking = true
      send(SeekingEvent(playerData))
    }
  }

  override fun onPlayerError(error: ExoPlaybackException) {
    playerData.put("player_error_message", error.toString())
    send(ErrorEvent(playerData))
  }

  /** Ends the view and leaves the player. */
  fun release() {
    // Heartbeats stop first so that their end comes before ViewEndEvent, and the listener is
    // removed last so that no player event follows the end.
    stopHeartbeats()
    send(ViewEndEvent(playerData))
    player.removeListener(this)
  }

  companion object {
    private const val TAG = "MuxMonitor"
    private const val HEARTBEAT_MS = 1000L
  }
}
