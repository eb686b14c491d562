/*
 * The base FrameLayout for the audio and video players. It inflates the given layout, creates one
 * VideoPlayerController bound to itself, and forwards its properties and commands to that
 * controller. The view manager sets props during a React update transaction and then calls
 * applyUpdate. That call prepares the controller the first time, and afterwards reloads media only
 * when a source setter has raised the update flag.
 */
package com.sytalix.equinox.media

import android.annotation.SuppressLint
import android.view.WindowManager
import android.widget.FrameLayout
import com.sytalix.equinox.R
import com.sytalix.equinox.media.controllers.VideoPlayerController
import com.sytalix.equinox.media.controllers.VideoPlayerController.MediaType
import com.facebook.react.uimanager.ThemedReactContext
import java.util.concurrent.TimeUnit

@SuppressLint("ViewConstructor")
abstract class MediaPlayerView(private val reactContext: ThemedReactContext, layoutId: Int, type: MediaType) : FrameLayout(reactContext) {
  /**
   * started becomes true after the first applyUpdate. update is raised by subclass source setters
   * once started is true, and it is cleared when media is reloaded.
   */
  protected var started = false
  protected var update = false

  /**
   * This init block runs before mediaController below is initialised, so the inflated child views
   * already exist when the controller is constructed with this view.
   */
  init {
    inflate(reactContext, layoutId, this)
  }

  protected val mediaController: VideoPlayerController = VideoPlayerController(reactContext, this, type)

  var videoOpacity = 0f
    set(newAlpha) {
      field = newAlpha
      mediaController.setPlayerAlpha(newAlpha)
    }

  fun play() {
    mediaController.requestPlayback(true)
  }

  fun pause() {
    mediaController.requestPlayback(false)
    mediaController.setHasError(true)
  }

  fun reload(resumePositionFirst: Boolean?) {
    mediaController.loadMediaWithResume(resumePositionFirst)
  }

  /**
   * On the first call after creation, it prepares the controller and marks the view started. On
   * later calls, it runs loadMedia only if a source changed. For example, a new sourceUri in one
   * transaction gives one reload, and an unchanged one gives none.
   */
  fun applyUpdate() {
    if (!started) {
      mediaController.prepare()
      started = true
    } else if (update) {
      mediaController.loadMedia()
      update = false
    }
  }

  fun release() {
    // Both flags are window-wide, so they are cleared here before the controller is released. If
    // there is no current activity, nothing is cleared.
    reactContext.currentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    reactContext.currentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    mediaController.release()
  }

  fun fastForward(seconds: Long?) {
    mediaController.seekForward(seconds)
  }

  fun rewind(seconds: Long?) {
    mediaController.seekBackward(seconds)
  }

  fun setReplayAllowed(allowed: Boolean) {
    mediaController.setReplayAllowed(allowed)
  }

  fun setLowBitrate(isLowBitrate: Boolean) {
    mediaController.setLowBitrate(isLowBitrate)
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////
  //  PLAYER PROPERTIES
  //////////////////////////////////////////////////////////////////////////////////////////////////

  var audioFocus: String? = null
    set(value) {
      field = value
      mediaController.setAudioFocusMode(value)
    }

  var title: String? = null
    set(newTitle) {
      field = newTitle
      // A null title is replaced by the placeholder string resource, so the controller always
      // receives a non-null title.
      mediaController.setTitle(newTitle ?: reactContext.getString(R.string.video_player_title_placeholder))
    }

  var secondaryTitle: String? = null
    set(value) {
      field = value
      mediaController.setSecondaryTitle(value)
    }

  var userId: String? = null
    set(customerId) {
      field = customerId
      mediaController.setMuxCustomerId(customerId)
    }

  var muxKey: String? = null
    set(newKey) {
      field = newKey
      mediaController.setMuxVideoId(newKey)
    }

  var sessionId: String? = null
    set(newSession) {
      field = newSession
      mediaController.setMuxEnvironment(newSession)
    }

  var instructor: String? = null
    set(newInstructor) {
      field = newInstructor
      mediaController.setMuxPlayerName(newInstructor)
    }

  // The incoming value is in seconds and is stored in milliseconds.
  var elapsedTime = 0L
    set(seconds) {
      // For example, 90 becomes 90000, which is both stored and passed to setStartPosition.
      field = TimeUnit.SECONDS.toMillis(seconds)
      mediaController.setStartPosition(field)
    }
  var autoPlay = true
    set(value) {
      field = value
      mediaController.setAutoPlay(autoPlay)
    }
  var canKeepScreenOn = true
    set(value) {
      field = value
      mediaController.setKeepScreenOnEnabled(value)
    }
  var canShowMediaNotification = false
    set(value) {
      field = value
      mediaController.attachMediaNotification(value)
    }

  var ccEnabled: Boolean = false
    set(value) {
      field=value
      mediaController.setSubtitlesEnabled(value)
    }

  var preventRecording = false
    set(value) {
      field = value
      // FLAG_SECURE applies to the whole activity window, not just this view. It stays on until it
      // is cleared here or in release.
      if (value) {
        reactContext.currentActivity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
      } else {
        reactContext.currentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
      }
    }
}
