/*
 * Focus modes matched by name in AudioFocusManager; mix requests no focus.
 */
package com.sytalix.equinox.media.helpers

enum class AudioFocusType {
    duck,
    exclusive,
    mix
}
