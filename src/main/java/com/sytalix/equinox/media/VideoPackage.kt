/*
 * Registers the video components with React Native. It supplies no native modules and two view
 * managers, one for on-demand video and one for live video, which both create VideoPlayerView
 * instances.
 */
package com.sytalix.equinox.media

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class VideoPackage : ReactPackage {
  override fun createNativeModules(
      reactContext: ReactApplicationContext
  ): List<NativeModule> {
    return emptyList()
  }

  override fun createViewManagers(
      reactContext: ReactApplicationContext
  ): List<MediaPlayerViewManager<VideoPlayerView>> {
    return listOf(
        VideoPlayerManager(),
        LiveVideoPlayerManager()
    )
  }
}
