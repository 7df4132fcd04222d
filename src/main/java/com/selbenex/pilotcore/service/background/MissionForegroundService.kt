/*
 * A foreground service that keeps a mission running in the background behind an ongoing,
 * high-priority notification with a leave-mission action. It reports its state through
 * MissionServiceBroker. onCreate and onDestroy toggle the active flag, and each onStartCommand
 * publishes the foreground-service type and then runs the callbacks queued in actionOnStart.
 * Because of that order, callers can queue work before starting the service and have it run only
 * after startForeground. Removing the app's task stops the service and ends the process.
 */
package com.selbenex.pilotcore.service.background

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.IBinder
import android.os.Process
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.selbenex.pilotcore.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.AppBroadcastAction
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.notification.SystemNotifications
import com.selbenex.pilotkit.service.app.AppService

class MissionForegroundService : Service() {
    companion object {
        const val ARG_MISSION_NAME = "arg_mission_name"

        /** [startForeground] 에 전달할 Foreground Service 타입 값의 인자 키입니다. */
        const val ARG_FGS_TYPES = "arg_fgs_types"

        /** APP 백그라운드 서비스 알림에 대한 채널 ID 입니다. */
        private const val NOTIFICATION_CHANNEL_ID = "selbenex_bg_channel_id"

        /** 알림 영역에 있는 항목 (UX 상 '미션 종료하기' 문구) 을 눌렀을 때 실행되는 단말 시그널 요청 코드 */
        private const val ACTION_LEAVE_MISSION_REQUEST_CODE = 1472
    }

    override fun onCreate() {
        super.onCreate()
        DsLog.i("MissionForegroundService#onCreate() invoked.")
        MissionServiceBroker.isServiceActiveRelay.accept(true)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // If there is no intent or no name, the name is empty and the notification shows no
        // content text.
        val missionName = intent?.getStringExtra(ARG_MISSION_NAME).orEmpty()
        // This is null only when the intent is null. If the extra is missing, the value is 0, and
        // on API 29+ that 0 is still passed to startForeground.
        val fgsTypes = intent?.getIntExtra(ARG_FGS_TYPES, 0)

        // Channels exist only from API 26. Creating the same channel ID again on later starts
        // leaves its existing importance unchanged.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.getSystemService(this, NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH,
                ),
            )
        }

        // API 29 이상에서는 전달받은 FGS 타입으로 서비스를 시작합니다.
        if (SDK_INT >= Build.VERSION_CODES.Q && fgsTypes != null) {
            // The three-argument form is used only on API 29+ with a non-null type. Otherwise the
            // two-argument form declares no type.
            startForeground(
                SystemNotifications.BACKGROUND_STREAMING.notifyId,
                buildNotification(missionName),
                fgsTypes,
            )
        } else {
            startForeground(
                SystemNotifications.BACKGROUND_STREAMING.notifyId,
                buildNotification(missionName),
            )
        }

        // The published value can wrap null when the intent was null. The queue is then drained:
        // poll returns null once it is empty, which ends the sequence. Callbacks queued while the
        // drain is running also run in this pass.
        MissionServiceBroker.activeFGSTypesRelay.accept(Optional(fgsTypes))
        // 대기 중인 작업을 큐가 빌 때까지 순서대로 실행합니다.
        generateSequence { MissionServiceBroker.actionOnStart.poll() }
            .forEach { actionItem -> actionItem() }
        // The system won't restart the service on its own after killing it.
        return START_NOT_STICKY
    }

    /**
     * The service is start-only. Binding returns no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Both relays are reset before super.onDestroy, so subscribers see the service as inactive
        // with no type.
        MissionServiceBroker.isServiceActiveRelay.accept(false)
        MissionServiceBroker.activeFGSTypesRelay.accept(Optional(null))
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        /** 태스크가 제거되면 서비스를 중지하고 현재 프로세스를 종료합니다. */
        stopSelf()
        // This kills the whole app process, not just this service, right after requesting the
        // stop.
        Process.killProcess(Process.myPid())
    }

    /**
     * APP 백그라운드 서비스 실행 여부를 표시할 알림 객체를 생성합니다.
     *
     * @return [Notification]
     * @see [SystemNotifications.BACKGROUND_STREAMING]
     */
    private fun buildNotification(missionName: String?): Notification {
        val actionLeaveMission =
            AppService.createActionIntent(
                action = AppBroadcastAction.LEAVE_MISSION,
            )

        // The fixed request code and identical intent mean each rebuild matches the same broadcast
        // PendingIntent. FLAG_IMMUTABLE keeps its extras from being changed.
        val pendingIntentLeaveMission =
            PendingIntent.getBroadcast(
                this,
                ACTION_LEAVE_MISSION_REQUEST_CODE,
                actionLeaveMission,
                PendingIntent.FLAG_IMMUTABLE,
            )

        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.ic_mission_notificaton)
            .setContentTitle(getText(R.string.notification_title))
            .setColor(resources.getColor(com.selbenex.pilotkit.R.color.droneBlue_100, theme))
            .setOngoing(true)
            .apply {
                addAction(
                    R.drawable.ic_mission_notificaton,
                    getText(com.selbenex.pilotkit.R.string.common_leave_mission),
                    pendingIntentLeaveMission,
                )

                // ifEmpty turns an empty name into null, so run is skipped and no content text is
                // set.
                missionName?.ifEmpty { null }?.run {
                    setContentText(
                        getString(R.string.notification_content_fmt, this),
                    )
                }
            }
            .build()
    }
}
