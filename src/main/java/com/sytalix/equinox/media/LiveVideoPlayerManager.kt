/*
 * Reuses every VideoPlayerManager prop, but registers under the LiveVideoPlayer name and creates
 * views whose controller gets the LiveVideo media type.
 */
package com.sytalix.equinox.media

import com.sytalix.equinox.media.common.PlayerType
import com.facebook.react.uimanager.ThemedReactContext

class LiveVideoPlayerManager : VideoPlayerManager() {
  override fun getName() = PlayerType.LiveVideoPlayer.toString()

  override fun createViewInstance(reactContext: ThemedReactContext): VideoPlayerView {
    return VideoPlayerView(reactContext, PlayerType.LiveVideoPlayer)
  }
}
