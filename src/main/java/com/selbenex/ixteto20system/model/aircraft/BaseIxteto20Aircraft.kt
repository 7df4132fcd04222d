/*
 * Builds one aircraft from injected managers and exposes its make, flight mode, model, serial
 * number and firmware version as reactive streams. Flight mode and serial number are read from the
 * flight controller that the flight controller manager reports as connected, and they switch to
 * each newly emitted controller. The model name comes from the class of the connected camera.
 * destroy forwards to the managers in a fixed order.
 */
package com.selbenex.ixteto20system.model.aircraft

import com.selbenex.ixteto20system.Ixteto20SystemPlugin
import com.selbenex.ixteto20system.manager.type.Ixteto20AccessoryManager
import com.selbenex.ixteto20system.manager.type.Ixteto20BatteryManager
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightControllerManager
import com.selbenex.ixteto20system.manager.type.Ixteto20GimbalManager
import com.selbenex.ixteto20system.manager.type.Ixteto20PerceptionManager
import com.selbenex.ixteto20system.manager.type.Ixteto20RemoteControllerManager
import com.selbenex.ixteto20system.model.flightcontroller.Ixteto20FlightController
import com.selbenex.ixteto20system.model.sensor.camera.Max4nCamera
import com.selbenex.ixteto20system.model.sensor.camera.Max4tCamera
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

class BaseIxteto20Aircraft(
    override val accessoryManager: Ixteto20AccessoryManager,
    override val cameraManager: Ixteto20CameraManager,
    override val flightControllerManager: Ixteto20FlightControllerManager,
    override val batteryManager: Ixteto20BatteryManager,
    override val flightPlanManager: FlightPlanManager,
    override val gimbalManager: Ixteto20GimbalManager,
    override val remoteControllerManager: Ixteto20RemoteControllerManager,
    override val perceptionManager: Ixteto20PerceptionManager,
    override val sensorManager: SensorManager,
    viewSourceService: ViewSourceService
) : AbstractAircraft(viewSourceService),
    Ixteto20Aircraft {

    override val make = Observable.just(Ixteto20SystemPlugin.name)

    /**
     * Shared by the derived streams below. Each switchMap on it drops its subscription to the
     * previous controller when a new one is emitted, so values always come from the latest
     * controller.
     */
    private val flightController: Observable<out Ixteto20FlightController> = flightControllerManager.connected

    // Derives a manual flight mode from the flight controller's flying, landing, RTH and motor states
    override val flightMode = Observable.combineLatest(
        flightController.switchMap { it.isFlying },
        flightController.switchMap { it.isLanding },
        flightController.switchMap { it.isRth },
        flightController.switchMap { it.motorsOn },
        Function4 { flying: Boolean, landing: Boolean, rth: Boolean, motorsOn: Boolean ->
            val returnToHomeMode = when {
                // Order matters here: landing is checked before rth, so with motors on and both
                // flags true the result is Landing. With motors off the result is Inactive
                // whatever rth and landing say. combineLatest emits only once all four inputs have
                // emitted at least once.
                motorsOn && landing -> ReturnToHomeMode.Landing
                motorsOn && rth -> ReturnToHomeMode.Executing
                else -> ReturnToHomeMode.Inactive
            }
            // The flying flag and motor state pass straight through. The positioning type is fixed
            // for every emission. For example, flying true, motors on and rth true with landing
            // false gives Manual(true, true, Executing, Positioning).
            FlightMode.Manual(flying, motorsOn, returnToHomeMode, Type.Positioning)
        }
    ).distinctUntilChanged().map { it as FlightMode }

    // The aircraft model is identified by the connected camera type
    override val model = cameraManager.connected.map {
        // This is re-evaluated on each camera emission. Any camera other than the two matched
        // classes maps to the fallback name.
        when (it) {
            is Max4nCamera -> "Evo Max 4N"
            is Max4tCamera -> "Evo Max 4T"
            else -> "Unknown Aircraft"
        }
    }

    /**
     * Follows the latest connected controller, as the flight mode does.
     */
    override val serialNumber = flightController.switchMap { it.serialNumber }

    /**
     * This is a getter, so each read returns whatever Single the perception manager currently
     * supplies instead of a value cached at construction.
     */
    override val firmwareVersion: Single<String>
        get() = perceptionManager.firmwareVersion

    /**
     * This is called once by the owning system during teardown, after it marks the connection as
     * disconnected.
     */
    override fun destroy() {
        batteryManager.destroy()
        cameraManager.destroy()
        flightControllerManager.destroy()
        flightPlanManager.destroy()
        gimbalManager.destroy()
        remoteControllerManager.destroy()
        sensorManager.destroy()
    }
}
