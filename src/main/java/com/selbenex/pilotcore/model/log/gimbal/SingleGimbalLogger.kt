/*
 * Records one gimbal's index, serial and timestamped attitude samples into a single GimbalLog.
 */
package com.selbenex.pilotcore.model.log.gimbal

import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.model.log.flight.LogTriple
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import io.reactivex.rxjava3.core.Scheduler

class SingleGimbalLogger(
    private val gimbal: Gimbal,
    scheduler: Scheduler
) : PilotLogger<GimbalLog>(scheduler) {

    override val flightLog = GimbalLog()

    /**
     * Returns the live log object rather than a snapshot, so samples arriving later still change
     * it.
     */
    override fun dump() = flightLog

    override fun onStart() {
        flightLog.index = gimbal.index
        flightLog.logStartInstant = System.currentTimeMillis()
        subscribe(gimbal.attitude) {
            // Each sample is stored as offset() followed by pitch, roll and yaw.
            flightLog.attitude.add(LogTriple(offset(), it.pitch, it.roll, it.yaw))
        }
        subscribe(gimbal.serialNumber) { flightLog.serial = it }
    }

    override fun onStop() {
        dispose()
    }

    fun updateEndTime() {
        // The end time is set only here, not on stop.
        flightLog.logEndInstant = System.currentTimeMillis()
    }
}
