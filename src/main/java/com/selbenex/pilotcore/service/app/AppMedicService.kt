package com.selbenex.pilotcore.service.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.selbenex.pilotcore.R
import com.selbenex.pilotkit.model.notification.SystemNotifications
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * A [Service] ran in background to monitor the health of the app, by subscribing to event that should be
 * broadcast to [AppMedicReceiver.heartbeatFlow] at a set interval (see [HEARTBEAT_TIMEOUT]).  If no heartbeat has been
 * received within the time limit, the app will be restarted, or this service simply stops itself if the user has
 * closed the app via the recent apps menu (swipe up).
 */
internal class AppMedicService : Service() {
    private val receiver = AppMedicReceiver()
    private var notifyManager: NotificationManager? = null
    private var medicScope: CoroutineScope? = null

    /**
     * Boolean marked "true" once the user has removed the app's task, e.g. by swiping it away in the recent apps page.
     * In the below timeout flow, if the receiver does not receive the heartbeat in time, the behavior is determined by
     * whether user has stopped the app.
     */
    private val userStopped = AtomicBoolean(false)

    override fun onCreate() {
        super.onCreate()
        Log.i(LOGTAG, "onCreate() called.")

        notifyManager = ContextCompat.getSystemService(this, NotificationManager::class.java)

        // register receiver
        val filter = IntentFilter(AppMedicReceiver.getHeartbeatAction(this))
        // NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // setup listener
        val scope = MainScope()
        medicScope?.cancel()
        medicScope = scope
        // Every heartbeat restarts the 1.5 s timer. If a gap is longer than that, timeout throws
        // TimeoutCancellationException into catch, and the flow then ends.
        scope.launch {
            AppMedicReceiver.heartbeatFlow
                .timeout(HEARTBEAT_TIMEOUT)
                .catch { e: Throwable ->
                    if (e is TimeoutCancellationException) {
                        // onTaskRemoved sets this flag, which tells a user swipe apart from a
                        // hang.
                        if(userStopped.get()) {
                            // user has swiped away the app.  In this case, Medic Service should also stop itself.
                            Log.d(LOGTAG, "Heartbeat flow timed out, but user swiped away the app.")
                            this@AppMedicService.stopSelf()
                        } else {
                            Log.d(LOGTAG, "Heartbeat flow timed out, triggering restart/restore of the app...")
                            // Passes on whatever restore state the latest start command delivered.
                            // It is null if no start command carried one.
                            this@AppMedicService.restartApp(medicRestoreStateJson)
                            this@AppMedicService.stopSelf()
                        }
                    } else {
                        // Other errors are only logged and the collection ends, so the app is not
                        // restarted afterwards.
                        Log.e(LOGTAG, "Some other error occurred: ${e.message}", e)
                    }
                }
                .collect()
        }
    }

    override fun onDestroy() {
        Log.i(LOGTAG, "Service destroyed.")
        // Cancel before unregistering, so the timeout cannot fire on a service that is shutting
        // down.
        medicScope?.cancel()
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notification_medic_service_channel_name)
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)
            notifyManager?.createNotificationChannel(channel)
        }

        // start medic, which is just a low importance foreground service.
        val notification = buildNotification(this)
        val notifyId = SystemNotifications.MEDIC_SERVICE.notifyId
        // Called on every start command; the same notification id replaces the existing
        // notification.
        startForeground(notifyId, notification)

        // The latest start command wins. A start without the extra clears any earlier restore
        // state.
        medicRestoreStateJson = intent?.getExtras()?.getString(KEY_MEDIC_RESTORE_STATE)

        // Not restarted after being killed. The app has to start it again to resume monitoring.
        return START_NOT_STICKY
    }


    private var medicRestoreStateJson: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.d(LOGTAG, "App was killed by the user.")
        // Set before cancelling, so if the timeout branch still runs it stops instead of
        // restarting the app.
        userStopped.set(true)

        // cancel the observing flow
        medicScope?.cancel()

        // ask the shutdown service to kill the process as well
        startService(AppShutdownService.getIntent(this))

        // Remove the notification before the process is killed, so it does not linger.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        Process.killProcess(Process.myPid())
    }

    companion object {
        // timeout between each Medic call...  after which the app would be forced to restart itself and be
        // restored to the previous state before timeout.
        private val HEARTBEAT_TIMEOUT = 1.5.seconds

        private fun buildNotification(context: Context): Notification = NotificationCompat
            .Builder(context, NOTIFICATION_CHANNEL_ID)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(R.drawable.ic_mission_notificaton)
            .setContentTitle(context.getText(R.string.notification_medic_service_title))
            .setColor(context.resources.getColor(com.selbenex.pilotkit.R.color.droneBlue_100, context.theme))
            .setOngoing(true)
            .setContentText(context.getString(R.string.notification_medic_service_content))
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .build()

        internal const val KEY_MEDIC_RESTORE_STATE = "medic_restore_state"
        internal const val LOGTAG = "MedicService"
        private const val NOTIFICATION_CHANNEL_ID = "selbenex_medic_service_channel_id"
    }
}

internal fun Context.restartApp(medicRestoreStateJson: String?) {
    val intent = packageManager.getLaunchIntentForPackage(packageName).also {
        // NEW_TASK is required to start an activity from a non-Activity context. CLEAR_TOP drops
        // any activities above an existing launcher instance.
        it?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // Hands the restore state, possibly null, to the launch activity.
        it?.putExtra(AppMedicService.KEY_MEDIC_RESTORE_STATE, medicRestoreStateJson)
    }
    startActivity(intent)
}
