/*
 * Starts a separate per-gimbal logger for each gimbal the manager reports as connected, and
 * collects their logs on demand. onStart subscribes to the connection stream; onStop drops that
 * subscription and stops every child logger.
 */
package com.selbenex.pilotcore.model.log.gimbal

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager
import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import io.reactivex.rxjava3.core.Scheduler

class GimbalLogger(
    private val gimbalManager: GimbalManager<out Gimbal>,
    scheduler: Scheduler
) : OffsetLogger(scheduler), PilotCoreComponent {

    private val loggers = mutableListOf<SingleGimbalLogger>()

    /**
     * Stamps each child's end time with the current time before dumping, so every returned log
     * ends at the moment of this call.
     */
    fun getGimbalLogs(): List<GimbalLog> = loggers.map { it.updateEndTime(); it.dump() }

    override fun onStart() {
        disposable.add(gimbalManager.connected.subscribe { onGimbalConnected(it) })
    }

    override fun onStop() {
        dispose()
        loggers.forEach { it.stop() }
    }

    private fun onGimbalConnected(gimbal: Gimbal) {
        // Each connection event appends a new logger, so a gimbal reported twice gets two logs.
        SingleGimbalLogger(gimbal, scheduler).apply {
            loggers.add(this)
            this.start()
        }
    }
}
