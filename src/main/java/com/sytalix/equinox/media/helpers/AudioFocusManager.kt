package com.sytalix.equinox.media.helpers

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Handler
import android.os.Looper

/**
 * Process-wide singleton that requests and abandons audio focus and notifies
 * registered listeners when focus is gained or lost.
 */
class AudioFocusManager private constructor() : AudioManager.OnAudioFocusChangeListener {

  interface AudioFocusListener {
    /** [focused] is true when audio focus was gained, false when it was lost. */
    fun onFocusChanged(focused: Boolean)
  }

  companion object {
    /**
     * Both the lazy delegate and the Holder object defer construction until instance is first
     * read.
     */
    val instance: AudioFocusManager by lazy { Holder.INSTANCE }
  }

  private object Holder {
    val INSTANCE = AudioFocusManager()
  }

  // ── State ───────────────────────────────────────────────────────────────────

  private val lock = Any()
  /**
   * Focus callbacks are posted to the main looper because this handler is passed to the focus
   * request.
   */
  private val mainHandler = Handler(Looper.getMainLooper())

  private var hasFocus = false
  private var requestPending = false
  private var delayedFocus = false
  private var transientLoss = false

  private val listeners = mutableListOf<AudioFocusListener>()
  private var focusRequest: AudioFocusRequest? = null

  // ── AudioManager.OnAudioFocusChangeListener ──────────────────────────────────

  override fun onAudioFocusChange(focusChange: Int) {
    when (focusChange) {
      AudioManager.AUDIOFOCUS_GAIN -> {
        // A gain notifies only when recovering from a delayed grant or a transient loss; a granted
        // request already notified in requestFocus.
        if (delayedFocus || transientLoss) {
          synchronized(lock) {
            hasFocus = true
            delayedFocus = false
            transientLoss = false
          }
          notifyListeners(true)
        }
      }
      // Transient loss keeps hasFocus true, so removeListener still abandons the request and the
      // next gain notifies true.
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
        synchronized(lock) {
          transientLoss = true
          delayedFocus = false
        }
        notifyListeners(false)
      }
      // Permanent loss clears every flag; the next requestFocus call must ask the system again.
      AudioManager.AUDIOFOCUS_LOSS -> {
        synchronized(lock) {
          hasFocus = false
          delayedFocus = false
          transientLoss = false
        }
        notifyListeners(false)
      }
      // This change is reported to listeners as focus lost.
      AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
        synchronized(lock) { delayedFocus = false }
        notifyListeners(false)
      }
    }
  }

  private fun notifyListeners(focused: Boolean) {
    for (l in synchronized(lock) { listeners.toList() }) {
      l.onFocusChanged(focused)
    }
  }

  // ── Public API ───────────────────────────────────────────────────────────────

  fun addListener(listener: AudioFocusListener) {
    synchronized(lock) { listeners.add(listener) }
  }

  /**
   * Removes [listener].  If no listeners remain and this process held focus,
   * abandon it.
   */
  fun removeListener(listener: AudioFocusListener, context: Context) {
    // Focus is abandoned only when the last listener leaves while hasFocus is true; a pending or
    // delayed request is left alone.
    synchronized(lock) {
      listeners.remove(listener)
      if (listeners.isEmpty() && hasFocus) {
        hasFocus = false
        delayedFocus = false
        transientLoss = false
        val req = focusRequest  // capture locally — avoids Kotlin smart-cast null-safety error
        if (req != null) {
          val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
          am.abandonAudioFocusRequest(req)
        }
        focusRequest = null
      }
    }
  }

  /**
   * Request audio focus for [focusType].  Returns [true] immediately if this
   * process already holds focus, and [false] while a request is pending or delayed.
   * Returns [true] when focus was granted, [false] otherwise.
   */
  fun requestFocus(context: Context, focusType: String?): Boolean {
    synchronized(lock) {
      // While a request is in flight or delayed, callers get false and no second request is
      // issued.
      if (requestPending || delayedFocus) return false
      if (hasFocus) return true  // already held — idempotent re-grant
      // Set under the lock so a concurrent caller sees the pending request while the system call
      // runs unlocked.
      requestPending = true
    }

    val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    // "mix", null and any unknown string ask for no focus: nothing is requested and false is
    // returned.
    val nativeFocus = when (focusType) {
      AudioFocusType.duck.toString()      -> AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
      AudioFocusType.exclusive.toString() -> AudioManager.AUDIOFOCUS_GAIN
      else                                -> {
        synchronized(lock) { requestPending = false }
        return false
      }
    }

    val request = AudioFocusRequest.Builder(nativeFocus)
      .setAudioAttributes(
        AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_MEDIA)
          .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
          .build()
      )
      .setAcceptsDelayedFocusGain(true)
      .setOnAudioFocusChangeListener(this, mainHandler)
      .build()
    focusRequest = request
    val result = am.requestAudioFocus(request)

    // Listeners are notified of a granted request before hasFocus is updated.
    val success: Boolean = synchronized(lock) {
      // DELAYED sets delayedFocus so the later gain callback delivers the true notification.
      val granted = when (result) {
        AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
          notifyListeners(true)
          true
        }
        AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
          delayedFocus = true
          false
        }
        else -> false
      }
      hasFocus = granted
      // Cleared for every result, so a failed or delayed request does not block later calls.
      requestPending = false
      granted
    }
    return success
  }
}
