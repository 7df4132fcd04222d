/*
 * Shows the progress of an app update as a foreground notification. Each start command reads an
 * update phase ordinal from the intent, creates the low-importance channel on Android 8 and later,
 * and promotes the service to the foreground with a notification from buildProgressNotification.
 * The builder is public and takes an optional progress, so the notification can be rebuilt with
 * new values under the same channel. Removing the task stops the service and kills the process.
 */
package com.selbenex.pilotcore.service.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Process
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.selbenex.pilotcore.R
import com.selbenex.pilotkit.model.log.Log
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.notification.SystemNotifications

/**
 * Foreground [Service] showing the progress of an app update.
 */
class AppUpdateForegroundService: Service(), Loggable {
    override fun onBind(intent: Intent?): IBinder? = null

    private var notifyManager: NotificationManager? = null

    override val log: Log
        get() = super.log

    override fun onCreate() {
        super.onCreate()

        log.i("onCreate() called.")
        // Resolved once here and used with a safe call in onStartCommand, so a missing manager
        // only skips creating the channel.
        notifyManager = ContextCompat.getSystemService(this, NotificationManager::class.java)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing intent or extra falls back to ordinal 0, which is Download.
        val updateState = UpdateState.fromOrdinal(intent?.getIntExtra(ARG_UPDATE_STATE, 0) ?: 0)

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notification_app_update_channel_name)
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)
            // Android treats creating an existing channel id again as an update, so doing this on
            // every start is allowed.
            notifyManager?.createNotificationChannel(channel)
        }

        // start app update service
        val notification = buildProgressNotification(this, updateState = updateState)
        // A fixed id lets later notifications posted with the same id replace this one.
        val notifyId = SystemNotifications.APP_UPDATE_PROGRESS.notifyId
        startForeground(notifyId, notification)

        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        this@AppUpdateForegroundService.stopSelf()
        Process.killProcess(Process.myPid())
    }

    /**
     * Update phases shown by the notification of [AppUpdateForegroundService].
     */
    enum class UpdateState {
        Download, Install;
        companion object {
            /**
             * Maps the stored int back to a phase, for example 1 gives Install; any value other
             * than 0 or 1 throws.
             */
            fun fromOrdinal(ordinal: Int): UpdateState = entries[ordinal]
        }
    }

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "selbenex_app_update_channel_id"
        const val ARG_UPDATE_STATE = "arg_update_state"

        fun buildProgressNotification(
            context: Context,
            progress: Int? = null,
            updateState: UpdateState = UpdateState.Download
        ): Notification {
            // With no progress, as in onStartCommand, the priority is high; any given progress
            // raises it to max.
            val priority = if (progress == null) NotificationCompat.PRIORITY_HIGH
            else NotificationCompat.PRIORITY_MAX

            return NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setPriority(priority)
                .setSmallIcon(R.drawable.ic_mission_notificaton)
                .setContentTitle(context.getText(R.string.notification_app_update_title))
                .setColor(context.resources.getColor(com.selbenex.pilotkit.R.color.droneBlue_100, context.theme))
                .setOngoing(true)
                .setContentText(context.getString(
                    when (updateState) {
                        UpdateState.Download -> R.string.notification_app_update_downloading_content
                        UpdateState.Install -> R.string.notification_app_update_installing_content
                    }
                ))
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                .apply {
                    when (updateState) {
                        // Download shows a bar out of 100 with a null progress drawn as 0, while
                        // Install shows an indeterminate bar.
                        UpdateState.Download -> setProgress(100, progress ?: 0, false)
                        UpdateState.Install -> setProgress(0, 0, true)
                    }
                }
                .build()
        }
    }
}
