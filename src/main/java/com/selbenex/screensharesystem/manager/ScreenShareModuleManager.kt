/*
 * Registers the screen-share drone's Koin definitions for dependency injection. getDroneModule
 * places every definition inside the scope named by the given qualifier. Components are factories,
 * so each lookup builds a new instance. Managers are scoped, so one instance is shared within a
 * scope instance. Managers pull their components through get, and the aircraft takes its make and
 * type as parameters when it is resolved.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.battery.BatteryAggregate
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeedFactory
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.screensharesystem.model.BaseScreenShareAircraft
import com.selbenex.screensharesystem.model.BaseScreenShareAircraftSystem
import com.selbenex.screensharesystem.model.BaseScreenShareFlightController
import com.selbenex.screensharesystem.model.ScreenShareAircraft
import com.selbenex.screensharesystem.model.ScreenShareAircraftSystem
import com.selbenex.screensharesystem.model.ScreenShareBatteryAggregate
import com.selbenex.screensharesystem.model.ScreenShareFlightController
import com.selbenex.screensharesystem.model.camera.BaseScreenShareGimbal
import com.selbenex.screensharesystem.ui.ScreenSharePillbarFragment
import io.reactivex.rxjava3.core.Observable
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.ScopeSet
import org.koin.dsl.module

object ScreenShareModuleManager {

  /**
   * Returns a module with no definitions.
   */
  fun getBaseModule(): Module = module {}

  /**
   * Nothing is built eagerly, and override lets these definitions replace earlier ones for the
   * same type.
   */
  fun getDroneModule(name: Qualifier): Module = module(createdAtStart = false, override = true) {

    scope(name) {
      defineComponents()
      defineManagers()
      defineUi()
    }
  }

  /**
   * Factories give every resolver its own object, so two managers asking for
   * ScreenShareFlightController never share one.
   */
  private fun ScopeSet.defineComponents() {
    factory<BatteryAggregate> { ScreenShareBatteryAggregate(get<DeviceService>()) }
    factory<ScreenShareFlightController> {
      // The controller receives only the local part of FlightPathStore.
      BaseScreenShareFlightController(get<DeviceService>(), get<FlightPathStore>().local)
    }
    factory<ScreenShareRemoteController> { BaseScreenShareRemoteController() }
    factory<Gimbal> { BaseScreenShareGimbal() }
  }

  private fun ScopeSet.defineManagers() {
    // Scoped means all resolvers within one scope instance get the same object.
    scoped<ScreenShareAircraftSystem> { BaseScreenShareAircraftSystem(get<AuthService>()) }
    // The aircraft is built from the parameters passed when it is requested
    scoped<ScreenShareAircraft> { (make: String, type: Observable<DeviceType>) ->
      BaseScreenShareAircraft(
          make,
          type
      )
    }
    scoped<ScreenShareBatteryManager> { BaseScreenShareBatteryManager() }
    scoped<ScreenShareCameraManager> {
      BaseScreenShareCameraManager(
          get<AlertService>(), get<ScreenSharingVideoFeedFactory>()
      )
    }
    scoped<ScreenShareFlightControllerManager> {
      BaseScreenShareFlightControllerManager(
          get<ScreenShareFlightController>()
      )
    }
    scoped<ScreenShareControllerManager> {
      BaseScreenShareControllerManager(
          get<ScreenShareRemoteController>()
      )
    }
    // The camera manager passed here is the shared scoped one, but the Gimbal is a fresh factory
    // instance.
    scoped<SensorManager> {
      BaseScreenShareSensorManager(
          get<ScreenShareCameraManager>(),
          get<Gimbal>()
      )
    }
  }

  private fun ScopeSet.defineUi() {
    // Each request yields a new fragment, which suits fragments being recreated by the UI.
    factory<ScreenSharePillbarFragment> { ScreenSharePillbarFragment() }
  }
}
