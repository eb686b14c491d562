/*
 * An audio-only player view built on the audio layout. It holds an audio source, a video source,
 * and notification and caption switches, and pushes each change to the controller it shares with
 * the other players.
 */
package com.sytalix.equinox.media

import android.net.Uri
import com.sytalix.equinox.R
import com.sytalix.equinox.media.controllers.VideoPlayerController.MediaType
import com.facebook.react.uimanager.ThemedReactContext

class AudioPlayerView(reactContext: ThemedReactContext) : MediaPlayerView(reactContext, R.layout.audio, MediaType.Audio) {
    var audioSourceUri: Uri? = null
        set(value) {
            // Setting the same Uri again does nothing, so props that are sent again do not trigger
            // a reload.
            if (value == field) return
            // Before the first applyUpdate, prepare picks up the Uri. After that, the flag makes
            // the next applyUpdate call loadMedia once.
            if (started) update = true
            field = value
            mediaController.setAudioUri(value)
        }

    var videoSourceUri: Uri? = null
        set(value) {
            if (value == field) return
            if (started) update = true
            field = value
            mediaController.setVideoUri(value)
        }

    var showNextTrackMediaControl: Boolean = false
        set(value) {
            field = value
            mediaController.setShowNextTrackControl(value)
        }

    var showPrevTrackMediaControl: Boolean = false
        set(value) {
            field = value
            mediaController.setShowPrevTrackControl(value)
        }

    var showVideoDataOnMediaNotification: Boolean = false
        set(value) {
            field = value
            mediaController.setShowVideoDataOnNotification(value)
        }

    var enableNativeCC: Boolean = false
        set(value) {
            field = value
            mediaController.setNativeCcEnabled(value)
        }
}
