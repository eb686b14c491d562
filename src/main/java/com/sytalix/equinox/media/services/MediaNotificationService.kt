/*
 * A foreground service that only holds a media notification: start packs the id and notification
 * into the intent, onStartCommand promotes the service with them, and stop ends it.
 */
package com.sytalix.equinox.media.services

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder

/**
 * Keeps the media notification in the foreground while it shows.
 */
class MediaNotificationService : Service() {
  companion object {
    private const val EXTRA_NOTIFICATION_ID = "notificationId"
    private const val EXTRA_NOTIFICATION = "notification"

    fun start(context: Context, notificationId: Int, notification: Notification) {
      val intent = Intent(context, MediaNotificationService::class.java)
        .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
        .putExtra(EXTRA_NOTIFICATION, notification)
      // After startForegroundService, the system expects startForeground soon; onStartCommand
      // makes that call when the intent carries a notification.
      context.startForegroundService(intent)
    }

    fun stop(context: Context) {
      context.stopService(Intent(context, MediaNotificationService::class.java))
    }
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val notification: Notification? = intent?.getParcelableExtra(EXTRA_NOTIFICATION)
    if (notification != null) {
      // Without the id extra, 1 is used; the media-playback type must also be declared for this
      // service in the manifest.
      startForeground(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 1), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
    }
    // Not sticky: if the system kills the process, the service is not recreated with a null
    // intent.
    return START_NOT_STICKY
  }

  override fun onBind(intent: Intent?): IBinder? = null
}
