/*
 * Describes an aircraft as a set of reactive streams. Some streams give its identity, one manager
 * covers each subsystem, and further streams give flight state. Implementations must supply every
 * member except assignedName and firmwareVersion, which have defaults. Callers subscribe to the
 * streams rather than read values directly. The manager types use `out` projections, so an
 * implementation can expose managers bound to its own Battery, Camera, Gimbal or controller
 * subtypes.
 */
package com.selbenex.pilotkit.model.aircraft

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.manager.flightcontroller.FlightControllerManager
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.manager.sensor.camera.CameraManager
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface Aircraft {
    // Aircraft properties
    val assignedName: Single<String> get() = model.toSingle()
    /**
     * Defaults to a Single that emits an empty string at once; implementations that can read the
     * firmware should override it.
     */
    val firmwareVersion: Single<String> get() = Single.just("")
    val make: Observable<String>
    /**
     * The default assignedName is built from this stream through toSingle, so an aircraft that
     * does not override assignedName depends on model emitting.
     */
    val model: Observable<String>
    val serialNumber: Observable<String>

    // Component/sub-system managers
    val batteryManager: BatteryManager<out Battery>
    /**
     * The `out` projection makes this read-only for the camera type: callers receive Camera values
     * but cannot pass a specific Camera subtype back into the manager.
     */
    val cameraManager: CameraManager<out Camera>
    val flightControllerManager: FlightControllerManager<out FlightController>
    val flightPlanManager: FlightPlanManager
    val gimbalManager: GimbalManager<out Gimbal>
    val remoteControllerManager: RemoteControllerManager<out RemoteController>
    val sensorManager: SensorManager

    // General aircraft info
    val flightMode: Observable<FlightMode>
    /**
     * Optional stands in for "no point of interest", because RxJava 3 Observables cannot emit
     * null.
     */
    val pointOfInterest: Observable<Optional<Location>>
}
