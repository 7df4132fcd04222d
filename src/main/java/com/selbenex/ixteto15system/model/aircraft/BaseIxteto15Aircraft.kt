/*
 * Adapts the Ixteto managers to the shared aircraft contract. Most telemetry is read from
 * whichever flight controller the flight controller manager reports as connected, and it switches
 * to each newly connected one. Flight mode is built from four of that controller's boolean streams
 * and shared among subscribers. The model name comes from the connected camera's type, and destroy
 * passes teardown on to every injected manager.
 */
package com.selbenex.ixteto15system.model.aircraft

import com.selbenex.ixteto15system.Ixteto15SystemPlugin
import com.selbenex.ixteto15system.manager.type.Ixteto15AccessoryManager
import com.selbenex.ixteto15system.manager.type.Ixteto15BatteryManager
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightControllerManager
import com.selbenex.ixteto15system.manager.type.Ixteto15GimbalManager
import com.selbenex.ixteto15system.manager.type.Ixteto15RemoteControllerManager
import com.selbenex.ixteto15system.model.sensor.camera.BaseCamera
import com.selbenex.ixteto15system.model.sensor.camera.Dual640tCamera
import com.selbenex.ixteto15system.model.sensor.camera.DualCamera
import com.selbenex.ixteto15system.model.sensor.camera.ProCamera
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.Type
import com.selbenex.pilotkit.model.aircraft.AbstractAircraft
import com.selbenex.pilotkit.service.system.ViewSourceService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function4

class BaseIxteto15Aircraft(
    override val accessoryManager: Ixteto15AccessoryManager,
    override val batteryManager: Ixteto15BatteryManager,
    override val cameraManager: Ixteto15CameraManager,
    override val flightControllerManager: Ixteto15FlightControllerManager,
    override val flightPlanManager: FlightPlanManager,
    override val gimbalManager: Ixteto15GimbalManager,
    override val remoteControllerManager: Ixteto15RemoteControllerManager,
    override val sensorManager: SensorManager,
    viewSourceService: ViewSourceService
) : AbstractAircraft(viewSourceService), Ixteto15Aircraft {

    /**
     * Being a getter, this is evaluated on each read after construction, so it can use
     * flightController even though that property is declared below it.
     */
    override val firmwareVersion: Single<String>
        get() = flightController.switchMapSingle { it.firmwareVersion }.toSingle()

    override val make: Observable<String> = Observable.just(Ixteto15SystemPlugin.name)

    /**
     * Must stay above flightMode and serialNumber, because property initialisers run in
     * declaration order and those two read this field during construction.
     */
    private val flightController = flightControllerManager.connected

    /**
     * combineLatest emits nothing until all four streams have emitted once, then recomputes on any
     * change. replay(1).refCount() shares one upstream subscription, gives late subscribers the
     * latest mode, and drops upstream when the last subscriber leaves.
     */
    override val flightMode: Observable<FlightMode> = Observable.combineLatest(
        flightController.switchMap { it.isFlying },
        flightController.switchMap { it.isLanding },
        flightController.switchMap { it.isRth },
        flightController.switchMap { it.motorsOn },
        Function4 { flying: Boolean, landing: Boolean, rth: Boolean, motorsOn: Boolean ->
            val rthMode = when {
                // Landing takes precedence over Executing: with landing, rth and motors all true
                // the result is Landing, and with motors off every case falls to Inactive.
                landing && motorsOn -> ReturnToHomeMode.Landing
                rth && motorsOn -> ReturnToHomeMode.Executing
                else -> ReturnToHomeMode.Inactive
            }
            FlightMode.Manual(flying, motorsOn, rthMode, Type.Positioning)
        }
    )
        .replay(1)
        .refCount()
        .map { it as FlightMode }

    /**
     * Emits a new name each time a camera connects; the first matching type check decides, and any
     * other camera type yields the unknown label.
     */
    override val model: Observable<String> = cameraManager.connected.map {
        when (it) {
            is BaseCamera -> "Evo II"
            is Dual640tCamera -> "Evo II Dual 640T"
            is DualCamera -> "Evo II Dual"
            is ProCamera -> "Evo II Pro"
            else -> "Unknown Aircraft"
        }
    }

    override val serialNumber: Observable<String> = flightController.switchMap { it.serialNumber }

    override fun destroy() {
        accessoryManager.destroy()
        batteryManager.destroy()
        cameraManager.destroy()
        flightControllerManager.destroy()
        flightPlanManager.destroy()
        gimbalManager.destroy()
        remoteControllerManager.destroy()
        sensorManager.destroy()
    }
}
