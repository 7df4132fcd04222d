/*
 * Records the pilot device's readings into one PilotToDroneLog while the logger runs. onStart
 * stamps the start time and subscribes to five DeviceService streams, dropping empty readings and
 * unwrapping the rest. Each handler appends an entry stamped with offset() to its own list in
 * flightLog. onStop disposes the subscriptions, and dump stamps the end time and returns the live
 * log rather than a copy.
 */
package com.selbenex.pilotcore.model.log.pilot

import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.selbenex.pilotkit.service.device.DeviceService
import io.reactivex.rxjava3.core.Scheduler
import kotlin.math.roundToInt

class PilotToDroneLogger(
    private val deviceService: DeviceService,
    scheduler: Scheduler
) : PilotLogger<PilotToDroneLog>(scheduler) {

    override val flightLog = PilotToDroneLog()

    override fun dump(): PilotToDroneLog {
        // The end instant is overwritten on every dump call, so dumping twice moves it later.
        flightLog.logEndInstant = System.currentTimeMillis()
        return flightLog
    }

    override fun onStart() {
        flightLog.logStartInstant = startTime.time

        subscribe(
            deviceService.heading
                .filter { it.hasValue() }
                .map { it.value!! },
            ::logPilotHeading
        )

        subscribe(
            deviceService.location
                .filter { it.hasValue() }
                .map { it.value!! },
            ::logPilotPosition
        )

        subscribe(
            deviceService.angleDroneToPilot
                .filter { it.hasValue() }
                .map { it.value!! },
            ::logDroneToPilotHeading
        )

        subscribe(
            deviceService.anglePilotToDrone
                .filter { it.hasValue() }
                .map { it.value!! },
            ::logPilotToDroneHeading
        )

        subscribe(
            deviceService.distanceDroneToPilot
                .filter { it.hasValue() }
                .map { it.value!! },
            ::logDistanceToPilot
        )
    }

    override fun onStop() {
        dispose()
    }

    private fun logDistanceToPilot(distance: Float) {
        // Distance is rounded to the nearest whole number, so 12.6 is stored as 13.
        flightLog.distanceFromPilot.add(LogSingle(offset(), distance.roundToInt()))
    }

    private fun logDroneToPilotHeading(heading: Float) {
        // The angle between drone and pilot keeps its Float value without rounding, unlike pilot
        // heading.
        flightLog.droneToPilotHeading.add(LogSingle(offset(), heading))
    }

    private fun logPilotHeading(heading: Float) {
        flightLog.pilotHeading.add(LogSingle(offset(), heading.roundToInt()))
    }

    private fun logPilotPosition(location: Location) {
        // Coordinates are stored as Float, which holds fewer significant digits than a Double.
        flightLog.location.add(
            LogPair(
                offset(),
                location.latitude.toFloat(),
                location.longitude.toFloat()
            )
        )
    }

    private fun logPilotToDroneHeading(heading: Float) {
        flightLog.pilotToDroneHeading.add(LogSingle(offset(), heading))
    }
}
