/*
 * Builds and keeps up an ExoPlayer media notification for a React Native context. The constructor
 * creates a low-importance channel, then a PlayerNotificationManager wired to three helpers: an
 * adapter that reads the current title and subtitle, a receiver for previous/next actions, and a
 * listener that starts or stops MediaNotificationService as the notification is posted or
 * cancelled. Changing title or subtitle invalidates the notification so it is rebuilt. Changing
 * hasNext or hasPrevious also switches between seek buttons and previous/next actions. Taps on
 * previous/next reach the app only as the strings "previous" or "next" through commandsListener.
 */
package com.sytalix.equinox.media.helpers

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.sytalix.equinox.R
import com.sytalix.equinox.media.services.MediaNotificationService
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NotificationUtil

class MediaNotificationManager(context: ThemedReactContext, _player: ExoPlayer, _title: String, subtitle: String?, seekIncrementMs: Long, hasNext: Boolean, hasPrevious: Boolean, _commandsListener: CommandListener, controlDispatcher: ControlDispatcher) {
  companion object {
    /**
     * The same id goes to createNotificationChannel and to PlayerNotificationManager, so both
     * refer to one channel.
     */
    private val channelId = "com.platform-x"
    /**
     * Fixed for every instance; it is the id later handed to MediaNotificationService.
     */
    private val notificationId = 1
  }

  interface CommandListener {
    fun onCommand(command: String)
  }

  private val descriptionAdapter: PlayerNotificationManager.MediaDescriptionAdapter
  private val seekIncrementMs: Long
  private val customActionReceiver: CustomActionReceiver
  private val notificationManager: PlayerNotificationManager

  var title: String = _title
    set(value) {
      field = value
      notificationManager.invalidate()
    }

  var subtitle: String? = subtitle
    set(value) {
      field = value
      notificationManager.invalidate()
    }

  /**
   * Set to null by release, after which custom action taps are dropped.
   */
  var commandsListener: CommandListener? = _commandsListener
    private set

  /**
   * Read by getCustomActions and updatePlaybackState, so the setter reruns updatePlaybackState to
   * rebuild the actions.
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

  /**
   * The initializer does not run this setter, which is why init calls setPlayer itself.
   */
  var player: ExoPlayer? = _player
    set(value) {
      // Skips setPlayer when the same player is assigned again.
      if (value == field) return
      field = value;
      notificationManager.setPlayer(value)
    }

  init {
    this.descriptionAdapter = object : PlayerNotificationManager.MediaDescriptionAdapter {
      override fun createCurrentContentIntent(player: Player): PendingIntent? {
        // The intent targets whichever activity is current when this is called, with request code
        // 0. With no current activity there is no content intent.
        val currentActivity: Activity = context.currentActivity ?: return null
        val showCurrentActivity = Intent(context, currentActivity.javaClass)
        return PendingIntent.getActivity(
                context,
                0,
                showCurrentActivity,
                PendingIntent.FLAG_IMMUTABLE
        )

      }

      override fun getCurrentContentTitle(player: Player): CharSequence {
        return title
      }

      override fun getCurrentContentText(player: Player): CharSequence? {
        // Inside init the constructor parameter subtitle shadows the property. The qualifier reads
        // the live property, not the value captured at construction.
        return this@MediaNotificationManager.subtitle
      }

      override fun getCurrentSubText(player: Player): CharSequence? {
        return null
      }

      // Returns null and never uses callback, so the notification carries no artwork.
      override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
        return null
      }

    }
    customActionReceiver = CustomActionReceiver()
    // Must be assigned before updatePlaybackState runs at the end of init, which reads it.
    this.seekIncrementMs = seekIncrementMs
    NotificationUtil.createNotificationChannel(
            context,
            channelId,
            R.string.notification_channel_name,
            0,
            NotificationManager.IMPORTANCE_LOW
    )
    // The adapter and receiver are assigned first because both are handed to the manager here.
    notificationManager =
            PlayerNotificationManager(
                    context,
                    channelId,
                    notificationId,
                    descriptionAdapter,
                    MediaNotificationListener(context),
                    customActionReceiver
            )

    notificationManager.setPriority(NotificationCompat.PRIORITY_LOW)
    notificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    // Built-in navigation is off; previous/next come only from CustomActionReceiver.
    notificationManager.setUseNavigationActions(false)
    notificationManager.setUseChronometer(false)
    notificationManager.setControlDispatcher(controlDispatcher)
    notificationManager.setUsePlayPauseActions(true)
    // Runs before setPlayer, so the seek increments are in place before the first notification is
    // built.
    updatePlaybackState()
    notificationManager.setPlayer(player)
  }

  /**
   * With either navigation flag set, both increments become 0, which hides the seek actions. For
   * example, hasNext=false, hasPrevious=false and seekIncrementMs=10000 give 10000 for both rewind
   * and fast-forward.
   */
  private fun updatePlaybackState() {
    if (hasPrevious || hasNext) {
      notificationManager.setFastForwardIncrementMs(0L)
      notificationManager.setRewindIncrementMs(0L)
    } else {
      notificationManager.setRewindIncrementMs(seekIncrementMs)
      notificationManager.setFastForwardIncrementMs(seekIncrementMs)
    }

    notificationManager.invalidate()
  }

  /**
   * The player setter already passes null to setPlayer. Once the manager has no player it cancels
   * the notification, which stops the service through MediaNotificationListener.
   */
  fun release() {
    player = null
    commandsListener = null
    notificationManager.setPlayer(null)

  }

  private inner class CustomActionReceiver : PlayerNotificationManager.CustomActionReceiver {
    private val nextAction = "com.sytalix.equinox.action.next"
    private val previousAction = "com.sytalix.equinox.action.previous"
    /**
     * Previous is listed before next, and only the enabled ones appear. For example,
     * hasPrevious=false and hasNext=true give [next].
     */
    override fun getCustomActions(player: Player): List<String> {
      val customActions: MutableList<String> = ArrayList()

      if (hasPrevious || hasNext) {
        if (hasPrevious) {
          customActions.add(previousAction)
        }
        if (hasNext) {
          customActions.add(nextAction)
        }
      }
      return customActions
    }

    override fun onCustomAction(player: Player, action: String, intent: Intent) {
      // Any action other than nextAction is reported as "previous".
      val command = if (action == nextAction) "next" else "previous"
      commandsListener?.onCommand(command)
    }

    /**
     * Both actions are always created; getCustomActions decides which of them are shown.
     */
    override fun createCustomActions(context: Context, instanceId: Int): Map<String, NotificationCompat.Action> {
      val actions: MutableMap<String, NotificationCompat.Action> = HashMap()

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
    ): NotificationCompat.Action {
      // setPackage keeps the broadcast inside this app. The INSTANCE_ID extra lets the receiving
      // manager match its own instance.
      val intent = Intent(action).setPackage(context.packageName)
      intent.putExtra("INSTANCE_ID", instanceId)
      // Both actions share instanceId as the request code. They stay distinct PendingIntents
      // because their action strings differ.
      val pendingIntent = PendingIntent.getBroadcast(context, instanceId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

      return NotificationCompat.Action(
              iconResourceId,
              context.getString(stringResourceId),
              pendingIntent
      )
    }
  }

  /**
   * A posted notification starts MediaNotificationService with it; a cancelled one stops the
   * service.
   */
  private class MediaNotificationListener(private val context: ThemedReactContext) : PlayerNotificationManager.NotificationListener {
    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
      // Receives the notification PlayerNotificationManager posted, with its id.
      MediaNotificationService.start(context, notificationId, notification)
    }

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
      MediaNotificationService.stop(context)
    }
  }
}
