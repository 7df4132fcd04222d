/*
 * Builds a screen-share aircraft from injected managers and fixed observable values, given a make
 * string and a device-type stream. Most managers come from dependency lookup, but the flight plan
 * and gimbal managers are constructed here. destroy tears all seven managers down in declaration
 * order. Flight mode and serial number are fixed when the object is built.
 */
package com.selbenex.screensharesystem.model

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.manager.flightplanning.EmptyFlightPlanManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.screensharesystem.manager.BaseScreenShareGimbalManager
import com.selbenex.screensharesystem.manager.ScreenShareBatteryManager
import com.selbenex.screensharesystem.manager.ScreenShareCameraManager
import com.selbenex.screensharesystem.manager.ScreenShareControllerManager
import com.selbenex.screensharesystem.manager.ScreenShareFlightControllerManager
import io.reactivex.rxjava3.core.Observable

class BaseScreenShareAircraft(
    makeString: String,
    type: Observable<DeviceType>
) : ScreenShareAircraft, ScreenShareComponent {

    /**
     * Emits the make given at construction once, then completes.
     */
    override val make: Observable<String> = Observable.just(makeString)

    // Each dependency is resolved from the active scope first, then from the root scope.
    override val batteryManager: ScreenShareBatteryManager =
        scopeHolder.scope.get()?.get(ScreenShareBatteryManager::class, null, null)
            ?: getKoin().rootScope.get(ScreenShareBatteryManager::class, null, null)
    override val cameraManager: ScreenShareCameraManager =
        scopeHolder.scope.get()?.get(ScreenShareCameraManager::class, null, null)
            ?: getKoin().rootScope.get(ScreenShareCameraManager::class, null, null)
    override val flightControllerManager: ScreenShareFlightControllerManager =
        scopeHolder.scope.get()?.get(ScreenShareFlightControllerManager::class, null, null)
            ?: getKoin().rootScope.get(ScreenShareFlightControllerManager::class, null, null)
    /**
     * Created directly rather than looked up, so each aircraft gets its own instance.
     */
    override val flightPlanManager = EmptyFlightPlanManager()
    override val gimbalManager: GimbalManager<out Gimbal> = BaseScreenShareGimbalManager()
    override val sensorManager: SensorManager =
        scopeHolder.scope.get()?.get(SensorManager::class, null, null)
            ?: getKoin().rootScope.get(SensorManager::class, null, null)
    override val remoteControllerManager: ScreenShareControllerManager =
        scopeHolder.scope.get()?.get(ScreenShareControllerManager::class, null, null)
            ?: getKoin().rootScope.get(ScreenShareControllerManager::class, null, null)

    /**
     * Always reports manual mode.
     */
    override val flightMode: Observable<FlightMode> = Observable.just(FlightMode.Manual())

    /**
     * Re-emits each device type as its hubType, so the model follows the type stream passed in.
     */
    override val model: Observable<String> = type.map { it.hubType }
    /**
     * Never emits, so subscribers never receive a point of interest.
     */
    override val pointOfInterest: Observable<Optional<Location>> = Observable.never()
    /**
     * The device id is read once during construction and wrapped in just, so every subscriber gets
     * that same value.
     */
    override val serialNumber: Observable<String> = Observable.just(
        (scopeHolder.scope.get()?.get(DeviceService::class, null, null)
            ?: getKoin().rootScope.get<DeviceService>(DeviceService::class, null, null)).deviceId
    )

    /**
     * Calls destroy on all seven managers in the order they are declared.
     */
    override fun destroy() {
        batteryManager.destroy()
        cameraManager.destroy()
        flightControllerManager.destroy()
        flightPlanManager.destroy()
        gimbalManager.destroy()
        sensorManager.destroy()
        remoteControllerManager.destroy()
    }
}
