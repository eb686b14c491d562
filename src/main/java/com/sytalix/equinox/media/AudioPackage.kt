/*
 * Registers the audio player with React Native. It supplies no native modules and one view
 * manager, a new AudioPlayerManager created on each call.
 */
package com.sytalix.equinox.media

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class AudioPackage : ReactPackage {
  override fun createNativeModules(
      reactContext: ReactApplicationContext
  ): List<NativeModule> {
    return emptyList()
  }

  override fun createViewManagers(
      reactContext: ReactApplicationContext
  ): List<AudioPlayerManager> {
    return listOf(
        AudioPlayerManager()
    )
  }
}
