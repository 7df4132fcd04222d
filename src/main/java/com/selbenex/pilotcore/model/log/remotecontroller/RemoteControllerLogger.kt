/*
 * Records remote-controller telemetry while the logger runs. Each controller emitted by the
 * manager's connected stream gets its own RemoteControllerLog, and that log's subscriptions fill
 * in its serial, stick samples and thermal-state changes. dump() and onStop() stamp end times on
 * every stored log.
 */
package com.selbenex.pilotcore.model.log.remotecontroller

import android.graphics.PointF
import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager
import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.device.ThermalState
import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.JoystickRemoteController
import com.selbenex.pilotkit.service.device.DeviceService
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class RemoteControllerLogger(
    private val remoteControllerManager: RemoteControllerManager<out RemoteController>,
    private val deviceService: DeviceService,
    scheduler: Scheduler
) : OffsetLogger(scheduler) {

    private val remoteControllerLogs = mutableListOf<RemoteControllerLog>()

    /**
     * While running, each log's end time is set to now before returning, so a mid-session dump
     * ends at the call; the live list itself is returned.
     */
    fun dump(): List<RemoteControllerLog> {
        if (running) updateEndTimes()
        return remoteControllerLogs
    }

    override fun onStart() {
        // Every connected emission appends a new log, so a controller emitted twice yields two
        // logs.
        disposable += CompositeDisposable(remoteControllerManager.connected.subscribe {
            val log = RemoteControllerLog().apply {
                logStartInstant = startTime.time
                subscribe(it.serialNumber) { serial = it }

                // Controllers that are not JoystickRemoteController record no stick entries,
                // leaving leftStick and rightStick empty.
                val joystickRemoteController = it as? JoystickRemoteController
                joystickRemoteController?.joystickState?.run {
                    subscribe(this) {
                        leftStick.add(createStickEntry(it.leftThumbStick))
                        rightStick.add(createStickEntry(it.rightThumbStick))
                    }
                }

                // Only states ordered after Unknown pass, and repeats collapse, so states A, A, B
                // store two entries holding their ordinals.
                subscribe(deviceService.thermalState.filter {
                    it > ThermalState.Unknown
                }.distinctUntilChanged()) {
                    thermalState.add(LogSingle(offset(), it.ordinal))
                }
            }
            remoteControllerLogs += log
        })
    }

    override fun onStop() {
        // Disposing first stops further entries before end times are stamped.
        dispose()
        updateEndTimes()
    }

    private fun updateEndTimes() {
        remoteControllerLogs.forEach {
            it.logEndInstant = System.currentTimeMillis()
        }
    }

    // Stick position scaled by 100
    private fun createStickEntry(point: PointF) = LogPair(offset(), point.x * 100f, point.y * 100f)
}
