package com.sytalix.equinox.media.helpers

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.j
import com.sytalix.equinox.R
import com.sytalix.equinox.media.services.MediaNotificationService
import com.facebook.react.uimanager.k0
import com.google.android.exoplayer2.j0
import com.google.android.exoplayer2.k1
import com.google.android.exoplayer2.q0
import com.google.android.exoplayer2.ui.m
import com.google.android.exoplayer2.util.z

/**
 * Shows one media notification and forwards its next and previous buttons to commandsListener as
 * "next" or "previous".
 */
class MediaNotificationManager(context: k0, _player: q0, _title: String, subtitle: String?, updateIntervalMs: Long, hasNext: Boolean, hasPrevious: Boolean, _commandsListener: CommandListener, controlDispatcher: j0) {
  companion object {
    private val channelId = "com.platform-x"
    /**
     * Every instance uses id 1, so all instances share one notification slot.
     */
    private val notificationId = 1
  }

  interface CommandListener {
    fun onCommand(command: String)
  }

  private val descriptionAdapter: m.d
  private val updateIntervalMs: Long
  private val customActionReceiver: CustomActionReceiver
  private val notificationManager: m

  /**
   * descriptionAdapter reads this property each time, not the constructor argument.
   */
  var title: String = _title
    set(value) {
      field = value
      notificationManager.a()
    }

  var subtitle: String? = subtitle
    set(value) {
      field = value
      notificationManager.a()
    }

  var commandsListener: CommandListener? = _commandsListener
    private set

  /**
   * Changing either flag re-runs updatePlaybackState and changes which buttons the custom action
   * list returns.
   */
  var hasNext: Boolean = hasNext
    set(value) {
      field = value
      updatePlaybackState()
    }

  var hasPrevious: Boolean = hasPrevious
    set(value) {
      field = value
      updatePlaybackState()
    }

  var player: q0? = _player
    set(value) {
      // Assigning the same player again does nothing.
      if (value == field) return
      field = value;
      notificationManager.c(value)
    }

  init {
    this.descriptionAdapter = object : m.d {
      override fun a(player: k1): PendingIntent? {
        // The intent targets whichever activity is current when this is called, with request code
        // 0.
        val currentActivity: Activity? = context.currentActivity
        val showLiveVideoScreen = Intent(context, currentActivity?.javaClass)
        return PendingIntent.getActivity(
                context,
                0,
                showLiveVideoScreen,
                PendingIntent.FLAG_IMMUTABLE
        )

      }

      override fun b(player: k1): CharSequence? {
        return title
      }

      override fun d(player: k1): CharSequence? {
        // Qualified because inside init the constructor parameter subtitle would shadow the
        // property and freeze the initial value.
        return this@MediaNotificationManager.subtitle
      }

      override fun c(player: k1): CharSequence? {
        return null
      }

      override fun a(player: k1, callback: m.b): Bitmap? {
        return null
      }

    }
    customActionReceiver = CustomActionReceiver()
    this.updateIntervalMs = updateIntervalMs
    z.a(
            context,
            channelId,
            R.string.notification_channel_name,
            NotificationManager.IMPORTANCE_LOW
    )
    notificationManager =
            m(
                    context,
                    channelId,
                    notificationId,
                    descriptionAdapter,
                    customActionReceiver
            )

    notificationManager.a(-1)
    notificationManager.b(1)
    notificationManager.a(false)
    notificationManager.e(false)
    notificationManager.a(controlDispatcher)
    notificationManager.c(true)
    updatePlaybackState()
    notificationManager.a(MediaNotificationListener(context))
    notificationManager.c(player)
  }

  private fun updatePlaybackState() {
    if (hasPrevious || hasNext) {
      notificationManager.a(0L)
      notificationManager.b(0L)
    } else {
      notificationManager.b(updateIntervalMs)
      notificationManager.a(updateIntervalMs)
    }

    notificationManager.a()
  }

  fun release() {
    player = null
    commandsListener = null
    notificationManager.c(null)

  }

  private inner class CustomActionReceiver : m.c {
    private val nextAction = "com.sytalix.equinox.action.next"
    private val previousAction = "com.sytalix.equinox.action.previous"
    override fun a(player: k1): List<String>? {
      val stringList: MutableList<String> = ArrayList()

      if (hasPrevious || hasNext) {
        if (hasPrevious) {
          stringList.add(previousAction)
        }
        if (hasNext) {
          stringList.add(nextAction)
        }
      }
      return stringList
    }

    override fun a(player: k1, action: String, intent: Intent) {
      // Any action other than nextAction is treated as "previous".
      val command = if (action == nextAction) "next" else "previous"
      // After release clears commandsListener, button presses are dropped.
      commandsListener?.onCommand(command)
    }

    /**
     * Both actions are always built; only the names returned by the list above decide which
     * buttons appear, previous before next.
     */
    override fun a(context: Context, instanceId: Int): Map<String, j.a>? {
      val actions: MutableMap<String, j.a> = HashMap()

      actions[previousAction] = this.createAction(
              context,
              instanceId,
              R.drawable.exo_notification_previous,
              R.string.exo_controls_previous_description,
              previousAction
      )
      actions[nextAction] = this.createAction(
              context,
              instanceId,
              R.drawable.exo_notification_next,
              R.string.exo_controls_next_description,
              nextAction
      )

      return actions
    }

    private fun createAction(
            context: Context,
            instanceId: Int,
            iconResourceId: Int,
            stringResourceId: Int,
            action: String
    ): j.a {
      // setPackage limits the broadcast to this app; the action string keeps the previous and next
      // PendingIntents distinct even though both use instanceId as request code.
      val intent = Intent(action).setPackage(context.packageName)
      intent.putExtra("INSTANCE_ID", instanceId)
      val pendingIntent = PendingIntent.getBroadcast(context, instanceId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

      return j.a(
              iconResourceId,
              context.getString(stringResourceId),
              pendingIntent
      )
    }
  }

  /**
   * The overload given a Notification starts MediaNotificationService; the one given only an id
   * stops it.
   */
  private class MediaNotificationListener(private val context: k0) : m.f {
    override fun a(notificationId: Int, notification: Notification) {
      MediaNotificationService.start(context, notificationId, notification)
    }

    override fun a(notificationId: Int) {
      MediaNotificationService.stop(context)
    }
  }
}
