/*
 * Maps the VideoPlayer component's props onto a VideoPlayerView, in addition to the props shared
 * by all players. The class is open so the live manager can reuse the same props while changing
 * the registered name and the view type.
 */
package com.sytalix.equinox.media

import android.net.Uri
import com.sytalix.equinox.media.common.PlayerType
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

open class VideoPlayerManager : MediaPlayerViewManager<VideoPlayerView>() {
  override fun getName() = PlayerType.VideoPlayer.toString()

  override fun createViewInstance(reactContext: ThemedReactContext): VideoPlayerView {
    return VideoPlayerView(reactContext, PlayerType.VideoPlayer)
  }

  @ReactProp(name = "source")
  open fun setVideoSource(player: VideoPlayerView, source: String?) {
    // A null source keeps the current Uri. The view ignores an equal Uri, so only a real change
    // sets up a reload.
    source?.let {
      player.sourceUri = Uri.parse(it)
    }
  }

  @ReactProp(name = "videoAspectRatio")
  open fun setVideoAspectRatio(player: VideoPlayerView, aspectRatio: String?) {
    // Unlike source, a null aspect ratio is passed through and stored on the view.
    player.videoAspectRatio = aspectRatio
  }

  @ReactProp(name = "enableNativeCC", defaultBoolean = false)
  open fun setEnableNativeCC(player: VideoPlayerView, enabled: Boolean) {
    player.enableNativeCC = enabled
  }

  /**
   * Overridden so that opacity also reaches the player through videoOpacity; super keeps the base
   * view alpha. When unset, the value is 1 (opaque).
   */
  @ReactProp(name = "opacity", defaultFloat = 1f)
  override fun setOpacity(videoPlayer: VideoPlayerView, alpha: Float) {
    videoPlayer.videoOpacity = alpha
    super.setOpacity(videoPlayer, alpha)
  }
}
