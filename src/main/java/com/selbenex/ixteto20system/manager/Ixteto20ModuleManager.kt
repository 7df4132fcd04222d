/*
 * Declares the Koin dependency graph that turns a connected drone and remote controller into the
 * app's aircraft model, hardware managers and sensor UI. A global module holds only the system
 * manager, while every drone-specific definition sits inside a scope named by the caller's
 * qualifier, so each connection gets its own set of instances. Hardware components are factories
 * keyed on the gimbal device type read at module creation, and the scoped managers wrap the
 * component instance they resolve first. The aircraft and sensor manager are assembled from those
 * scoped managers, and UI factories take a camera parameter to pick matching fragments.
 */
package com.selbenex.ixteto20system.manager

import androidx.core.os.bundleOf
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoRemoteDevice
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20AccessoryManager
import com.selbenex.ixteto20system.manager.type.Ixteto20BatteryManager
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightControllerManager
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightLogManager
import com.selbenex.ixteto20system.manager.type.Ixteto20GimbalManager
import com.selbenex.ixteto20system.manager.type.Ixteto20MediaManager
import com.selbenex.ixteto20system.manager.type.Ixteto20PerceptionManager
import com.selbenex.ixteto20system.manager.type.Ixteto20RemoteControllerManager
import com.selbenex.ixteto20system.manager.type.Ixteto20SystemManager
import com.selbenex.ixteto20system.model.aircraft.Ixteto20Aircraft
import com.selbenex.ixteto20system.model.aircraft.BaseIxteto20Aircraft
import com.selbenex.ixteto20system.model.aircraft.BaseIxteto20AircraftSystem
import com.selbenex.ixteto20system.model.battery.Ixteto20BatteryAggregate
import com.selbenex.ixteto20system.model.battery.BaseIxteto20BatteryAggregate
import com.selbenex.ixteto20system.model.flightcontroller.Ixteto20FlightController
import com.selbenex.ixteto20system.model.flightcontroller.BaseIxteto20FlightController
import com.selbenex.ixteto20system.model.remotecontroller.Ixteto20RemoteController
import com.selbenex.ixteto20system.model.remotecontroller.BaseIxteto20RemoteController
import com.selbenex.ixteto20system.model.sensor.camera.Max4nCamera
import com.selbenex.ixteto20system.model.sensor.camera.Max4tCamera
import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.ixteto20system.model.sensor.control.BaseControl
import com.selbenex.ixteto20system.model.sensor.control.Max4nControl
import com.selbenex.ixteto20system.model.sensor.control.Max4tControl
import com.selbenex.ixteto20system.model.sensor.gimbal.Ixteto20Gimbal
import com.selbenex.ixteto20system.model.sensor.gimbal.BaseIxteto20Gimbal
import com.selbenex.ixteto20system.model.sensor.videofeed.Ixteto20VideoFeed
import com.selbenex.ixteto20system.model.sensor.videofeed.Max4nVideoFeed
import com.selbenex.ixteto20system.model.sensor.videofeed.Max4tVideoFeed
import com.selbenex.ixteto20system.ui.accessory.DropAccessoryFragment
import com.selbenex.ixteto20system.ui.sensor.BaseActionFragment
import com.selbenex.ixteto20system.ui.sensor.max.Max4nPillbarFragment
import com.selbenex.ixteto20system.ui.sensor.max.Max4tPillbarFragment
import com.selbenex.ixteto20system.ui.sensor.max.MaxOverlayFragment
import com.selbenex.ixteto20system.ui.setting.BaseSettingFragment
import com.selbenex.ixteto20system.ui.setting.SensorSettingFragment
import com.selbenex.pilotkit.manager.flightplanning.EmptyFlightPlanManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.FlightLogService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.ScopeSet
import org.koin.dsl.module

object Ixteto20ModuleManager {

    /**
     * The system manager is a single at application level, not tied to any drone scope, so it
     * outlives every drone module.
     */
    fun getBaseModule(): Module = module {
        single<Ixteto20SystemManager> { BaseIxteto20SystemManager(get<AppService>(), get<SystemService>()) }
    }

    /**
     * Definitions are only registered here and built lazily on the first get within the scope, so
     * the order of the four set calls does not change what gets resolved.
     */
    fun getDroneModule(name: Qualifier, drone: IIxtetoDroneDevice, remote: IIxtetoRemoteDevice): Module = module {
        scope(name) {
            setAircraft()
            setComponents(drone, remote)
            setManagers(drone)
            setUi(remote)
        }
    }

    /**
     * AircraftSystem and the flight log manager both depend on Ixteto20Aircraft, which does not
     * depend on them back, so there is no resolution cycle.
     */
    private fun ScopeSet.setAircraft() {
        // Scoped, so each scope instance holds one aircraft system sharing the same aircraft,
        // flight log manager and UI manager.
        scoped<AircraftSystem> {
            BaseIxteto20AircraftSystem(get<Ixteto20Aircraft>(), get<Ixteto20FlightLogManager>(), get<UiManager>())
        }

        scoped<Ixteto20Aircraft> {
            // EmptyFlightPlanManager is constructed directly rather than resolved, so each
            // aircraft owns a fresh one that no other definition can share.
            BaseIxteto20Aircraft(
                get<Ixteto20AccessoryManager>(),
                get<Ixteto20CameraManager>(),
                get<Ixteto20FlightControllerManager>(),
                get<Ixteto20BatteryManager>(),
                EmptyFlightPlanManager(),
                get<Ixteto20GimbalManager>(),
                get<Ixteto20RemoteControllerManager>(),
                get<Ixteto20PerceptionManager>(),
                get<SensorManager>(),
                get<ViewSourceService>()
            )
        }
    }

    private fun ScopeSet.setComponents(drone: IIxtetoDroneDevice, remote: IIxtetoRemoteDevice) {
        // Read once while the module is being built, so every factory below switches on this
        // captured value; an unsupported type throws only when a factory is actually resolved, not
        // here.
        val deviceType = drone.getGimbalDeviceType()

        factory<Ixteto20BatteryAggregate> {
            // A factory, so each get creates a new aggregate; the scoped battery manager keeps the
            // one it receives.
            BaseIxteto20BatteryAggregate(drone)
        }

        // A factory, so every get<Ixteto20Camera>() builds a new camera with its own video feed.
        // The scoped camera manager keeps the one it was given; other callers get different
        // instances. max4txe shares the Max4t classes.
        factory<Ixteto20Camera> {
            // For example, a Max4txe drone gets a Max4tCamera wrapping a new
            // Max4tVideoFeed(drone), the same pair a Max4t gets.
            when (deviceType) {
                Ixteto20Component.Max4n -> Max4nCamera(drone, get<Ixteto20VideoFeed>())
                Ixteto20Component.Max4t -> Max4tCamera(drone, get<Ixteto20VideoFeed>())
                Ixteto20Component.Max4txe -> Max4tCamera(drone, get<Ixteto20VideoFeed>())
                else -> throw IllegalArgumentException("$deviceType not supported")
            }
        }

        factory<Ixteto20FlightController> {
            // All three supported types share one controller class, backed by the local flight
            // path store.
            when (deviceType) {
                Ixteto20Component.Max4n,
                Ixteto20Component.Max4t,
                Ixteto20Component.Max4txe ->
                    BaseIxteto20FlightController(drone, get<FlightPathStore>().local)
                else -> throw IllegalArgumentException("$deviceType not supported")
            }
        }

        factory<Ixteto20Gimbal> {
            BaseIxteto20Gimbal(drone)
        }

        factory<Ixteto20RemoteController> {
            BaseIxteto20RemoteController(drone, remote)
        }

        factory<Ixteto20VideoFeed> {
            // The Max4n feed is built without the drone handle, while both Max4t variants take it.
            when (deviceType) {
                Ixteto20Component.Max4n -> Max4nVideoFeed()
                Ixteto20Component.Max4t -> Max4tVideoFeed(drone)
                Ixteto20Component.Max4txe -> Max4tVideoFeed(drone)
                else -> throw IllegalArgumentException("$deviceType not supported")
            }
        }

    }

    /**
     * Each manager is scoped, so within one scope the first get builds it and every later get
     * returns that same manager and the component it wrapped.
     */
    private fun ScopeSet.setManagers(drone: IIxtetoDroneDevice) {
        scoped<Ixteto20AccessoryManager> {
            BaseIxteto20AccessoryManager(drone)
        }

        scoped<Ixteto20BatteryManager> {
            BaseIxteto20BatteryManager(drone, get<Ixteto20BatteryAggregate>())
        }

        scoped<Ixteto20CameraManager> {
            // This get<Ixteto20Camera>() runs the camera factory, so the manager's camera and
            // video feed are built on first resolution and then kept.
            BaseIxteto20CameraManager(get<Ixteto20Camera>())
        }

        scoped<Ixteto20FlightControllerManager> {
            BaseIxteto20FlightControllerManager(get<Ixteto20FlightController>())
        }

        scoped<Ixteto20FlightLogManager> {
            // Needs the aircraft, which does not need this manager, so resolving either one first
            // terminates.
            BaseIxteto20FlightLogManager(get<Ixteto20Aircraft>(), get<FlightLogService>(), get<HubService>())
        }

        scoped<Ixteto20GimbalManager> {
            BaseIxteto20GimbalManager(get<Ixteto20Gimbal>())
        }

        scoped<Ixteto20MediaManager> {
            BaseIxteto20MediaManager(drone)
        }

        scoped<Ixteto20PerceptionManager> {
            BaseIxteto20PerceptionManager(drone)
        }

        scoped<Ixteto20RemoteControllerManager> {
            BaseIxteto20RemoteControllerManager(get<Ixteto20RemoteController>())
        }

        scoped<SensorManager> {
            // Takes the same scoped camera and gimbal managers as the aircraft, so both see one
            // camera and one gimbal.
            BaseIxteto20SensorManager(get<Ixteto20CameraManager>(), get<Ixteto20GimbalManager>())
        }

        scoped<UiManager> {
            // Also resolved by the aircraft system, which therefore shares this UI manager with
            // the rest of the scope.
            BaseIxteto20UiManager(get<Ixteto20Aircraft>(), get<AlertService>(), get<UiService>())
        }
    }

    /**
     * These factories take parameters, so callers must pass the expected value (a camera or a
     * priority) when resolving them, or the destructured lambda cannot run.
     */
    private fun ScopeSet.setUi(remote: IIxtetoRemoteDevice) {
        factory<AbstractActionFragment> { BaseActionFragment() }
        // Both camera families use the same overlay; a Max4txe camera is a Max4tCamera, so it gets
        // it too, and any other camera class throws.
        factory<AbstractOverlayFragment> { (camera: Ixteto20Camera) ->
            when (camera) {
                is Max4nCamera -> MaxOverlayFragment()
                is Max4tCamera -> MaxOverlayFragment()
                else -> throw IllegalArgumentException("No overlay defined for $camera")
            }
        }
        // Unlike the overlay, each family gets its own pillbar, and unknown camera classes throw.
        factory<AbstractPillbarFragment> { (camera: Ixteto20Camera) ->
            when (camera) {
                is Max4nCamera -> Max4nPillbarFragment()
                is Max4tCamera -> Max4tPillbarFragment()
                else -> throw IllegalArgumentException("No pillbar defined for $camera")
            }
        }
        // The priority travels in the fragment's arguments bundle under "priority", so it is read
        // back from there rather than from a constructor.
        factory<BaseSettingFragment> { (priority: Int) ->
            val bundle = bundleOf("priority" to priority)
            BaseSettingFragment().apply {
                arguments = bundle
            }
        }
        // No type argument, so this binds DropAccessoryFragment under its own class and each
        // request gets a new fragment.
        factory { DropAccessoryFragment() }
        // Unlike the fragment factories, an unknown camera class does not throw here; it falls
        // back to BaseControl with the same camera and remote.
        factory<HostControl> { (camera: Ixteto20Camera) ->
            when (camera) {
                is Max4nCamera -> Max4nControl(camera, remote)
                is Max4tCamera -> Max4tControl(camera, remote)
                else -> BaseControl(camera, remote)
            }
        }
        // Bound under its own class like the accessory fragment, giving a new settings fragment on
        // each request.
        factory { SensorSettingFragment() }
    }
}
