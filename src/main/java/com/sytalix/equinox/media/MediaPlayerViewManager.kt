/*
 * A view manager shared by all player views. It maps common props onto the view, exposes every
 * controller PlayerEvent as a bubbling event, and turns numeric commands into calls on the view.
 * After React applies a batch of props it calls onAfterUpdateTransaction, which hands control to
 * applyUpdate. As a result, source changes within one batch cause at most one prepare or reload.
 */
package com.sytalix.equinox.media

import com.sytalix.equinox.media.controllers.VideoPlayerController.PlayerEvent
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp

abstract class MediaPlayerViewManager<T : MediaPlayerView> : SimpleViewManager<T>() {

  override fun onAfterUpdateTransaction(view: T) {
    super.onAfterUpdateTransaction(view)
    view.applyUpdate()
  }

  /**
   * Called when React removes the component. It releases the controller and clears the window
   * flags the view may have set.
   */
  override fun onDropViewInstance(view: T) {
    view.release()
  }

  override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {
    val builder: MapBuilder.Builder<String, Any> = MapBuilder.builder()
    // The same string serves as the native event name and the bubbled registration name, so
    // JavaScript handlers use the event's toString value as the prop name.
    for (event in PlayerEvent.values()) {
      builder.put(
        event.toString(),
        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", event.toString())),
      )
    }
    return builder.build()
  }

  override fun getCommandsMap(): Map<String, Int> {
    // JavaScript sends these names, and the numbers must match the ids checked in receiveCommand.
    return MapBuilder.of("play", PLAY_COMMAND, "pause", PAUSE_COMMAND, "reload", RELOAD_COMMAND, "rewind", REWIND_COMMAND, "fastForward", FAST_FORWARD_COMMAND)
  }

  /**
   * Command ids not listed in the companion object are ignored without any error.
   */
  override fun receiveCommand(player: T, commandId: Int, array: ReadableArray?) {
    if (commandId == PLAY_COMMAND) {
      player.play()
    } else if (commandId == PAUSE_COMMAND) {
      player.pause()
    } else if (commandId == RELOAD_COMMAND) {
      // Arguments are optional: an empty or missing array passes null. reload takes a boolean.
      // rewind and fastForward take whole seconds as an int widened to Long, so for example [10]
      // becomes 10L.
      player.reload(array?.takeIf { it.size() > 0 }?.getBoolean(0))
    } else if (commandId == REWIND_COMMAND) {
      player.rewind(array?.takeIf { it.size() > 0 }?.getInt(0)?.toLong())
    } else if (commandId == FAST_FORWARD_COMMAND) {
      player.fastForward(array?.takeIf { it.size() > 0 }?.getInt(0)?.toLong())
    }
  }

  @ReactProp(name = "title")
  fun setTitle(player: T, title: String?) {
    // Null string props are skipped, so clearing one in JavaScript keeps the previous value on the
    // view.
    title?.let { player.title = it }
  }

  @ReactProp(name = "audioFocus")
  fun setAudioFocus(player: T, focus: String?) {
    focus?.let { player.audioFocus = it }
  }

  @ReactProp(name = "secondaryTitle")
  fun setSecondaryTitle(player: T, title: String?) {
    title?.let { player.secondaryTitle = it }
  }

  @ReactProp(name = "userId")
  fun setUserId(player: T, id: String?) {
    id?.let { player.userId = it }
  }

  @ReactProp(name = "muxKey")
  fun setMuxKey(player: T, muxKey: String?) {
    muxKey?.let { player.muxKey = it }
  }

  @ReactProp(name = "sessionId")
  fun setSessionId(player: T, id: String?) {
    id?.let { player.sessionId = it }
  }
  @ReactProp(name = "instructor")
  fun setInstructor(player: T, instructor: String?) {
    instructor?.let { player.instructor = it }
  }

  @ReactProp(name = "isReplayAllowed", defaultBoolean = true)
  fun setIsReplayAllowed(player: T, allowed: Boolean) {
    player.setReplayAllowed(allowed)
  }

  @ReactProp(name = "isLowBitrate", defaultBoolean = false)
  fun setIsLowBitrate(player: T, isLowBitrate: Boolean) {
    player.setLowBitrate(isLowBitrate)

  }

  @ReactProp(name = "autoPlay", defaultBoolean = true)
  fun setAutoPlay(player: T, autoPlay: Boolean) {
    player.autoPlay = autoPlay
  }

  @ReactProp(name = "elapsedTime", defaultInt = 0)
  fun setElapsedTime(player: T, seconds: Int) {
    // If the prop is unset, the default of 0 resets the start position to the beginning.
    player.elapsedTime = seconds.toLong()
  }

  @ReactProp(name = "canKeepScreenOn", defaultBoolean = true)
  fun setCanKeepScreenOn(player: T, shouldKeep: Boolean) {
    player.canKeepScreenOn = shouldKeep
  }

  @ReactProp(name = "canShowMediaNotification", defaultBoolean = false)
  fun setCanShowMediaNotification(player: T, shouldShow: Boolean) {
    player.canShowMediaNotification = shouldShow
  }

  @ReactProp(name = "ccEnabled", defaultBoolean = false)
  fun setCcEnabled(player: T, ccEnabled: Boolean) {
    player.ccEnabled = ccEnabled
  }

  @ReactProp(name = "preventRecording", defaultBoolean = false)
  fun setPreventRecording(player: T, shouldPrevent: Boolean) {
    player.preventRecording = shouldPrevent
  }

  companion object {
    private const val PLAY_COMMAND = 1
    private const val PAUSE_COMMAND = 2
    private const val RELOAD_COMMAND = 3
    private const val REWIND_COMMAND = 4
    private const val FAST_FORWARD_COMMAND = 5
  }
}
