/*
 * Relays each heartbeat broadcast into one process-wide shared flow that the medic service
 * collects. The expected action is built from the package name, so the sender and the filter must
 * both use getHeartbeatAction.
 */
package com.selbenex.pilotcore.service.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * [BroadcastReceiver] relaying heartbeat broadcasts to [heartbeatFlow] for [AppMedicService].
 */
internal class AppMedicReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if(intent?.action == context?.let { getHeartbeatAction(it) }) {
            heartbeatFlow.tryEmit(Unit)
        }
    }

    internal companion object {
        private const val ACTION_HEARTBEAT = ".heartbeat"

        /**
         * With no replay and one buffer slot that drops the oldest, tryEmit always succeeds, and a
         * collector that subscribes later never sees an old beat.
         */
        val heartbeatFlow: MutableSharedFlow<Unit> = MutableSharedFlow(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

        fun getHeartbeatAction(context: Context): String =
            context.packageName + ACTION_HEARTBEAT
    }
}
