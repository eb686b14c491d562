/*
 * A video player view built on the video layout, whose media type is chosen from its PlayerType:
 * LiveVideo for the live player and Video otherwise. Its source, aspect ratio and caption switch
 * are forwarded to the shared controller.
 */
package com.sytalix.equinox.media

import android.net.Uri
import com.sytalix.equinox.R
import com.sytalix.equinox.media.common.PlayerType
import com.sytalix.equinox.media.controllers.VideoPlayerController.MediaType
import com.facebook.react.uimanager.ThemedReactContext

class VideoPlayerView (reactContext: ThemedReactContext, type: PlayerType): MediaPlayerView(reactContext, R.layout.video, if (type === PlayerType.LiveVideoPlayer) MediaType.LiveVideo else MediaType.Video)  {
  fun setLive(isLiveVideo: Boolean) {
    mediaController.setLive(isLiveVideo)
  }

  var sourceUri: Uri? = null
    set(value) {
      if (value == field) return
      // This follows the same rule as the audio sources: once the view has started, a changed Uri
      // makes the next applyUpdate reload media.
      if (started) update = true
      field = value
      mediaController.setVideoUri(value)
    }

  var videoAspectRatio: String? = null
    set(newAspectRatio) {
      field = newAspectRatio
      mediaController.setAspectRatio(newAspectRatio)
    }

  var enableNativeCC: Boolean = false
    set(value) {
      field = value
      mediaController.setNativeCcEnabled(value)
    }
}
