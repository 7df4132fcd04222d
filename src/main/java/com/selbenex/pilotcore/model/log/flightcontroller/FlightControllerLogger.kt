/*
 * Records flight controller telemetry and altitude correction settings into one
 * FlightControllerLog while the logger runs. onStart subscribes to the manager's connected stream
 * and to the correction state, and each non-null connected controller then gets subscriptions to
 * its telemetry streams. Each value is appended to its list as an entry stamped with offset().
 * Altitude readings are paired with the latest correction state, so a corrected sea-level value
 * can be logged beside the raw ones. onStop disposes and stamps the end time, while dump can be
 * called at any time and refreshes the end time only while running.
 */
package com.selbenex.pilotcore.model.log.flightcontroller

import com.selbenex.pilotkit.manager.flightcontroller.FlightControllerManager
import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.log.flight.LogPair
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.selbenex.pilotkit.model.log.flight.LogTriple
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.kotlin.plusAssign

class FlightControllerLogger(
    private val flightControllerManager: FlightControllerManager<out FlightController>,
    private val altitudeCorrectionService: AltitudeCorrectionService,
    scheduler: Scheduler
) : PilotLogger<FlightControllerLog>(scheduler) {

    /**
     * Created once and mutated in place; dump returns this same instance every time.
     */
    override val flightLog: FlightControllerLog = FlightControllerLog()

    override fun dump(): FlightControllerLog {

        //  Update end instant.
        if (running) {
            // While running, the end instant is set to the moment of the dump, so a partial log
            // still carries a duration up to that point.
            flightLog.logEndInstant = System.currentTimeMillis()
        }

        return flightLog
    }

    override fun onStart() {

        //  Subscribe to flight controller manager.
        disposable += flightControllerManager
            .connected
            .subscribe {
                onFlightControllerConnected(it)
            }

        //  Subscribe to altitude correction state.
        subscribe(altitudeCorrectionService.altitudeCorrectionState) {
            logAltitudeCorrectionState(it)
        }

        //  Update start instant.
        flightLog.logStartInstant = startTime.time
    }

    override fun onStop() {

        //  Dispose disposable.
        dispose()

        //  Update end instant.
        flightLog.logEndInstant = System.currentTimeMillis()
    }

    /**
     * A null emission means no controller is connected, so nothing is subscribed.
     */
    private fun onFlightControllerConnected(flightController: FlightController?) {

        if (flightController == null) {
            return
        }

        //  Subscribe to flight controller altitude.
        val altitudeObservable = flightController.altitude.withLatestFrom(altitudeCorrectionService.altitudeCorrectionState) { altitude, state ->
            Pair(altitude, state)
        }
        // Because withLatestFrom is used, altitude readings emitted before the correction state
        // has produced its first value are dropped rather than logged.
        subscribe(altitudeObservable) {
            logAltitude(it)
        }

        //  Subscribe to flight controller attitude.
        subscribe(flightController.attitude) {
            logAttitude(it.roll, it.pitch, it.yaw)
        }

        //  Subscribe to flight controller GPS level.
        subscribe(flightController.gpsLevel) {
            logGpsLevel(it)
        }

        //  Subscribe to flight controller ground speed.
        subscribe(flightController.groundSpeed) {
            logGroundSpeed(it)
        }

        //  Subscribe to flying flag.
        subscribe(flightController.isFlying) {
            logFlying(it)
        }

        //  Subscribe to flight controller location.
        subscribe(flightController.location) {
            logLocation(it.latitude, it.longitude)
        }

        //  Subscribe to motors on flag.
        subscribe(flightController.motorsOn) {
            logMotorsOn(it)
        }

        //  Subscribe to flight controller serial.
        subscribe(flightController.serialNumber) {
            logSerialNumber(it)
        }

        //  Subscribe to satellites visible count.
        subscribe(flightController.satellites) {
            logSatellitesVisible(it)
        }

        //  Subscribe to flight controller velocity.
        subscribe(flightController.velocity) {
            logVelocity(it.x, it.y, it.z)
        }
    }

    private fun logAltitude(value: Pair<Altitude, AltitudeCorrectionState>) {

        val altitude = value.first
        val altitudeCorrectionState = value.second

        // AGL is logged for every reading, while HAT and MSL are logged only when present.
        flightLog.altitudeAGL.add(LogSingle(offset(), altitude.agl.float))
        altitude.hat?.let {
            flightLog.altitudeHAT.add(LogSingle(offset(), it.float))
        }
        altitude.msl?.let {

            flightLog.altitudeMSL.add(LogSingle(offset(), it.float))

            //  Also, adjust altitude as configured.
            if (altitudeCorrectionState.isActive) {
                // A corrected sea-level entry needs three things: an MSL value, an active
                // correction state and a non-null result from adjustMsl.
                altitudeCorrectionState.adjustMsl(it)?.let {
                    flightLog.altitudeCSL.add(LogSingle(offset(), it.float))
                }
            }
        }
    }

    private fun logAltitudeCorrectionState(altitudeCorrectionState: AltitudeCorrectionState) {

        val mslCorrection = altitudeCorrectionState.mslCorrection.toFloat()
        // An entry is added only when the value differs from the last logged one, and the first
        // emission is always added. For example, corrections of 3.0, 3.0 and 5.0 give two entries.
        if (flightLog.mslCorrection.lastOrNull()?.datum != mslCorrection) {
            flightLog.mslCorrection.add(LogSingle(offset(), mslCorrection))
        }

        val buildingHeight = altitudeCorrectionState.buildingHeight.toFloat()
        if (flightLog.buildingHeight.lastOrNull()?.datum != buildingHeight) {
            flightLog.buildingHeight.add(LogSingle(offset(), buildingHeight))
        }

        val altimeterSettingInHg = altitudeCorrectionState.altimeterSettingInHg
        // The setting is nullable, and changes to or from null are logged. If the list is empty
        // and the setting is null, nothing is added, so the log never starts with a null entry.
        if (flightLog.altimeterSettingInHg.lastOrNull()?.datum != altimeterSettingInHg &&
            !(flightLog.altimeterSettingInHg.lastOrNull() == null && altimeterSettingInHg == null)) {
            flightLog.altimeterSettingInHg.add(LogSingle(offset(), altimeterSettingInHg))
        }
    }

    private fun logAttitude(roll: Float, pitch: Float, yaw: Float) {
        flightLog.attitude.add(LogTriple(offset(), roll, pitch, yaw))
        // Yaw is logged twice, once inside the attitude triple and again as the heading series.
        // Each entry takes its own offset() call.
        flightLog.heading.add(LogSingle(offset(), yaw))
    }

    private fun logFlying(flag: Boolean) {
        flightLog.isFlying.add(LogSingle(offset(), flag))
    }

    private fun logGpsLevel(signal: Signal) {
        // The level's enum ordinal is stored, not its name, so reordering that enum changes the
        // meaning of logged values.
        flightLog.gpsFixType.add(LogSingle(offset(), signal.level.ordinal))
    }

    private fun logGroundSpeed(value: Float) {
        flightLog.groundSpeed.add(LogSingle(offset(), value))
    }

    private fun logLocation(latitude: Double, longitude: Double) {
        flightLog.location.add(LogPair(offset(), latitude, longitude))
    }

    private fun logMotorsOn(flag: Boolean) {
        flightLog.areMotorsOn.add(LogSingle(offset(), flag))
    }

    private fun logSatellitesVisible(count: Int) {
        flightLog.satellitesVisible.add(LogSingle(offset(), count))
    }

    private fun logSerialNumber(serialNumber: String) {
        // The serial is overwritten, not appended, so the last value emitted is the one kept.
        flightLog.serial = serialNumber
    }

    private fun logVelocity(x: Double, y: Double, z: Double) {
        // Velocity components are logged as doubles, unlike attitude, which is logged as floats.
        flightLog.velocity.add(LogTriple(offset(), x, y, z))
    }
}
