/*
 * Lists the two player kinds: live video and video.
 */
package com.sytalix.equinox.media.common

enum class PlayerType {
    LiveVideoPlayer,
    VideoPlayer
}
