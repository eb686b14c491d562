/*
 * Maps the JavaScript props of the AudioPlayer component onto an AudioPlayerView, which it creates
 * for each component instance. Source strings are parsed into Uris, and boolean switches are
 * passed straight through. The view then forwards each value to its media controller.
 */
package com.sytalix.equinox.media

import android.net.Uri
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class AudioPlayerManager : MediaPlayerViewManager<AudioPlayerView>() {
  override fun getName() = "AudioPlayer"

  override fun createViewInstance(reactContext: ThemedReactContext): AudioPlayerView {
    return AudioPlayerView(reactContext)
  }

  @ReactProp(name = "audioSource")
  fun setAudioSource(audioPlayer: AudioPlayerView, source: String?) {
    // A null source leaves the Uri that is already set in place, so removing the prop in
    // JavaScript does not clear it.
    source?.let {
      audioPlayer.audioSourceUri = Uri.parse(it)
    }
  }

  @ReactProp(name = "videoSource")
  fun setVideoSource(audioPlayer: AudioPlayerView, source: String?) {
    source?.let {
      audioPlayer.videoSourceUri = Uri.parse(it)
    }
  }

  /**
   * When the prop is removed, React Native applies defaultBoolean, so each of these switches falls
   * back to false.
   */
  @ReactProp(name = "showNextTrackMediaControl", defaultBoolean = false)
  fun setShowNextTrackMediaControl(audioPlayer: AudioPlayerView, shouldShow: Boolean) {
    audioPlayer.showNextTrackMediaControl = shouldShow
  }

  @ReactProp(name = "showPrevTrackMediaControl", defaultBoolean = false)
  fun setShowPrevTrackMediaControl(audioPlayer: AudioPlayerView, shouldShow: Boolean) {
    audioPlayer.showPrevTrackMediaControl = shouldShow
  }

  @ReactProp(name = "showVideoDataOnMediaNotification", defaultBoolean = false)
  fun setShowVideoDataOnMediaNotification(audioPlayer: AudioPlayerView, shouldShow: Boolean) {
    audioPlayer.showVideoDataOnMediaNotification = shouldShow
  }

  @ReactProp(name = "enableNativeCC", defaultBoolean = false)
  fun setEnableNativeCC(audioPlayer: AudioPlayerView, enabled: Boolean) {
    audioPlayer.enableNativeCC = enabled
  }
}
