/*
 * Builds the Koin dependency-injection modules for the DJI integration: a root module of app-wide
 * singletons, and a per-drone module whose definitions all live inside a named scope. Within that
 * scope, camera models are created from SDK camera objects passed in as parameters.
 * Camera-specific controls and UI fragments are then chosen by testing the camera model's runtime
 * type. Managers are scoped, so one instance of each is shared by everything resolved in the same
 * drone scope, and they are wired to each other by type through get(). The drone module must be
 * loaded, and a scope created with the same qualifier, before any scoped definition here can be
 * resolved.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.manager.type.DpsAccessoryManager
import com.selbenex.dji4system.manager.type.DpsBatteryManager
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.dji4system.manager.type.DpsFlightLogManager
import com.selbenex.dji4system.manager.type.DpsFlyZoneManager
import com.selbenex.dji4system.manager.type.DpsGimbalManager
import com.selbenex.dji4system.manager.type.DpsRadioManager
import com.selbenex.dji4system.manager.type.DpsRemoteControllerManager
import com.selbenex.dji4system.manager.type.DpsSystemManager
import com.selbenex.dji4system.manager.type.DpsUiManager
import com.selbenex.dji4system.manager.type.DpsVideoFeedManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.aircraft.BaseDpsAircraft
import com.selbenex.dji4system.model.aircraft.BaseDpsAircraftSystem
import com.selbenex.dji4system.model.aircraft.DpsAircraft
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.battery.BaseDpsBattery
import com.selbenex.dji4system.model.battery.DpsBattery
import com.selbenex.dji4system.model.sensor.camera.A2sCamera
import com.selbenex.dji4system.model.sensor.camera.BaseContinuousFocusCamera
import com.selbenex.dji4system.model.sensor.camera.BaseManualCamera
import com.selbenex.dji4system.model.sensor.camera.BaseTapCamera
import com.selbenex.dji4system.model.sensor.camera.M2Camera
import com.selbenex.dji4system.model.sensor.camera.M2aCamera
import com.selbenex.dji4system.model.sensor.camera.M2dCamera
import com.selbenex.dji4system.model.sensor.camera.M2zCamera
import com.selbenex.dji4system.model.sensor.camera.Ma2Camera
import com.selbenex.dji4system.model.sensor.camera.MpCamera
import com.selbenex.dji4system.model.sensor.camera.MseCamera
import com.selbenex.dji4system.model.sensor.camera.X4sCamera
import com.selbenex.dji4system.model.sensor.camera.Xt2Camera
import com.selbenex.dji4system.model.sensor.camera.XtCamera
import com.selbenex.dji4system.model.sensor.camera.Z30Camera
import com.selbenex.dji4system.model.sensor.camera.factory.BaseDpsCameraFactory
import com.selbenex.dji4system.model.sensor.camera.factory.DpsCameraFactory
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.dji4system.model.sensor.camera.type.FocalLengthCamera
import com.selbenex.dji4system.model.sensor.camera.type.HybridZoomCamera
import com.selbenex.dji4system.model.sensor.camera.type.MsxCamera
import com.selbenex.dji4system.model.sensor.control.A2sControl
import com.selbenex.dji4system.model.sensor.control.BaseControl
import com.selbenex.dji4system.model.sensor.control.BaseHybridZoomControl
import com.selbenex.dji4system.model.sensor.control.BaseManualControl
import com.selbenex.dji4system.model.sensor.control.BaseTapControl
import com.selbenex.dji4system.model.sensor.control.M2aControl
import com.selbenex.dji4system.model.sensor.control.M2dControl
import com.selbenex.dji4system.model.sensor.control.M2zControl
import com.selbenex.dji4system.model.sensor.control.MpControl
import com.selbenex.dji4system.model.sensor.control.Xt2Control
import com.selbenex.dji4system.model.sensor.control.XtControl
import com.selbenex.dji4system.model.sensor.control.Z30Control
import com.selbenex.dji4system.model.sensor.gimbal.BaseDpsGimbal
import com.selbenex.dji4system.model.sensor.gimbal.DpsGimbal
import com.selbenex.dji4system.ui.sensor.BaseActionFragment
import com.selbenex.dji4system.ui.sensor.ManualActionFragment
import com.selbenex.dji4system.ui.sensor.m2a.M2aOverlayFragment
import com.selbenex.dji4system.ui.sensor.m2a.M2aPillbarFragment
import com.selbenex.dji4system.ui.sensor.m2d.M2dPillbarFragment
import com.selbenex.dji4system.ui.sensor.mp.MpPillbarFragment
import com.selbenex.dji4system.ui.sensor.msx.MsxOverlayFragment
import com.selbenex.dji4system.ui.sensor.tap.TapOverlayFragment
import com.selbenex.dji4system.ui.sensor.xt.XtOverlayFragment
import com.selbenex.dji4system.ui.sensor.xt.XtPillbarFragment
import com.selbenex.dji4system.ui.sensor.xt2.Xt2PillbarFragment
import com.selbenex.dji4system.ui.sensor.z30.Z30OverlayFragment
import com.selbenex.dji4system.ui.sensor.zoom.ZoomPillbarFragment
import com.selbenex.dji4system.ui.setting.accessory.AccessorySettingFragment
import com.selbenex.dji4system.ui.setting.accessory.SpeakerSettingFragment
import com.selbenex.dji4system.ui.setting.bandwidth.BandwidthSettingFragment
import com.selbenex.dji4system.ui.setting.battery.BatterySettingFragment
import com.selbenex.dji4system.ui.setting.controller.ControllerSettingFragment
import com.selbenex.dji4system.ui.setting.drone.DroneSettingFragment
import com.selbenex.dji4system.ui.setting.led.LedSettingFragment
import com.selbenex.dji4system.ui.setting.obstacle.ObstacleSettingFragment
import com.selbenex.dji4system.ui.setting.radio.RadioSettingFragment
import com.selbenex.dji4system.ui.setting.sensor.SensorSettingFragment
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.qep.QepStatusManager
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import com.selbenex.pilotkit.model.sensor.camera.type.TapCamera
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.FlightLogService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.storage.SystemDefault
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment

import dji.sdk.battery.Battery
import dji.sdk.camera.Camera
import dji.sdk.gimbal.Gimbal
import dji.sdk.mission.MissionControl
import dji.sdk.sdkmanager.DJISDKManager

import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.ScopeSet
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Holds no state of its own; every module it hands out is built when asked for, so callers decide
 * when and how often modules are loaded.
 */
object DpsModuleManager {
    val baseModule: Module
        get() = module {
            // single yields one app-wide instance; its constructor dependency is resolved by type
            // from the root definitions the first time the system manager is requested.
            single<DpsSystemManager> { BaseDpsSystemManager(get()) }
            // The value is read from the SDK manager instance only on first request and then
            // reused, so the SDK's state at that moment decides what is stored.
            single<MissionControl> { DJISDKManager.getInstance().missionControl }
        }

    /**
     * The qualifier names the scope. A scope created with this same qualifier sees these
     * definitions, and each scope instance holds its own scoped objects, so scopes never share
     * managers.
     */
    fun getDroneModule(name: Qualifier, componentRelay: ComponentRelay) = module {
        scope(name) {
            // The relay passed in is captured by the lambda and returned unchanged, making this
            // exact object resolvable by type for every definition in the scope.
            scoped { componentRelay }
            // Koin builds definitions lazily when they are requested, so the order of these four
            // calls does not limit which definitions may depend on which.
            defineCameras()
            defineComponents()
            defineUi()
            defineManagers()
        }
    }

    // Camera models are built from the SDK camera(s) passed as definition parameters
    private fun ScopeSet.defineCameras() {
        // Each factory is registered under its concrete class, so a caller asks for the exact
        // model type and passes one SDK camera as a parameter; every request makes a new wrapper.
        factory { (camera: Camera) -> BaseContinuousFocusCamera(camera) }
        factory { (camera: Camera) -> BaseManualCamera(camera) }
        factory { (camera: Camera) -> BaseTapCamera(camera) }
        factory { (camera: Camera) -> A2sCamera(camera) }
        factory { (camera: Camera) -> M2aCamera(camera) }
        // Two-camera models take the primary SDK camera first and the second as otherCamera.
        // Parameters are matched by position, so callers must pass both in that order.
        factory { (camera: Camera, otherCamera: Camera) -> M2dCamera(camera, otherCamera) }
        factory { (camera: Camera) -> M2zCamera(camera) }
        factory { (camera: Camera) -> M2Camera(camera) }
        factory { (camera: Camera) -> Ma2Camera(camera) }
        factory { (camera: Camera) -> MpCamera(camera) }
        factory { (camera: Camera) -> MseCamera(camera) }
        factory { (camera: Camera) -> X4sCamera(camera) }
        factory { (camera: Camera) -> XtCamera(camera) }
        factory { (camera: Camera) -> Z30Camera(camera) }
        factory { (camera: Camera, otherCamera: Camera) -> Xt2Camera(camera, otherCamera) }
    }

    /**
     * Battery and gimbal wrappers are registered under their interface types, so callers request
     * DpsBattery or DpsGimbal with the SDK object as the parameter, and each request wraps it
     * anew.
     */
    private fun ScopeSet.defineComponents() {
        factory<DpsBattery> { (battery: Battery) -> BaseDpsBattery(battery) }
        factory<DpsGimbal> { (gimbal: Gimbal) -> BaseDpsGimbal(gimbal) }
    }

    private fun ScopeSet.defineUi() {
        // Branches are tested top to bottom and the first match wins. The named models get their
        // dedicated control before the generic ManualCamera branch is reached, so, for example, an
        // M2zCamera gets M2zControl even if it is also a ManualCamera. A camera matching no branch
        // falls to BaseControl.
        factory<Control> { (camera: DpsCamera) ->
            when (camera) {
                is A2sCamera -> A2sControl(camera)
                is M2aCamera -> M2aControl(camera)
                is M2dCamera -> M2dControl(camera)
                is M2zCamera -> M2zControl(camera)
                is MpCamera -> MpControl(camera)
                is Xt2Camera -> Xt2Control(camera)
                is XtCamera -> XtControl(camera)
                is Z30Camera -> Z30Control(camera)
                is ManualCamera -> when {
                    // HybridZoomCamera is checked before TapCamera, so a manual camera of both
                    // kinds gets the hybrid zoom control. The same object is passed for each
                    // constructor parameter, smart-cast to each interface it satisfies.
                    camera is HybridZoomCamera -> BaseHybridZoomControl(camera, camera, camera)
                    camera is TapCamera -> BaseTapControl(camera, camera, camera)
                    else -> BaseManualControl(camera, camera)
                }
                else -> BaseControl(camera)
            }
        }

        // Only the ManualCamera test decides the fragment here; every other camera gets the base
        // action fragment.
        factory<AbstractActionFragment> { (camera: DpsCamera) ->
            when (camera) {
                is ManualCamera -> ManualActionFragment()
                else -> BaseActionFragment()
            }
        }

        // Unlike the control factory, this one has no fallback: any other camera makes resolution
        // throw IllegalArgumentException. MsxCamera is tested before TapCamera, so a camera of
        // both kinds gets the MSX overlay.
        factory<AbstractOverlayFragment> { (camera: DpsCamera) ->
            when (camera) {
                is M2aCamera -> M2aOverlayFragment()
                is XtCamera -> XtOverlayFragment()
                is Z30Camera -> Z30OverlayFragment()
                is MsxCamera -> MsxOverlayFragment()
                is TapCamera -> TapOverlayFragment()
                else -> throw IllegalArgumentException("No overlay defined for $camera")
            }
        }

        // Xt2Camera is tested before XtCamera, so it gets its own pillbar even if it also matches
        // XtCamera. FocalLengthCamera acts as the broad case after the named models, and anything
        // else throws IllegalArgumentException when resolved.
        factory<AbstractPillbarFragment> { (camera: DpsCamera) ->
            when (camera) {
                is M2aCamera -> M2aPillbarFragment()
                is M2dCamera -> M2dPillbarFragment()
                is MpCamera -> MpPillbarFragment()
                is Xt2Camera -> Xt2PillbarFragment()
                is XtCamera -> XtPillbarFragment()
                is FocalLengthCamera -> ZoomPillbarFragment()
                else -> throw IllegalArgumentException("No pillbar defined for $camera")
            }
        }

        // Settings fragments are factories, so every request returns a new fragment instance
        // rather than one reused across screens.
        factory { AccessorySettingFragment() }
        factory { BandwidthSettingFragment() }
        factory { BatterySettingFragment() }
        factory { ControllerSettingFragment() }
        factory { DroneSettingFragment() }
        factory { LedSettingFragment() }
        factory { ObstacleSettingFragment() }
        factory { RadioSettingFragment() }
        factory { SensorSettingFragment() }
        factory { SpeakerSettingFragment() }
    }

    /**
     * Scoped definitions are built on the first request within a drone scope; later requests in
     * that scope return the same instance, so every consumer in the scope shares it.
     */
    private fun ScopeSet.defineManagers() {
        scoped<DpsAccessoryManager> {
            // Each get() resolves the constructor parameter at that position by its declared type,
            // looking in this scope first and then at root definitions such as those in
            // baseModule. A type defined nowhere fails only when this manager is first requested,
            // not when the module loads.
            BaseDpsAccessoryManager(
                get()
            )
        }
        scoped<DpsBatteryManager> {
            BaseDpsBatteryManager(
                get()
            )
        }
        // Scoped, so every request for DpsCameraFactory in the same drone scope returns one shared
        // factory.
        scoped<DpsCameraFactory> { BaseDpsCameraFactory() }
        scoped<DpsCameraManager> {
            BaseDpsCameraManager(
                get(),
                get(),
                get()
            )
        }
        scoped<DpsFlightControllerManager> {
            BaseDpsFlightControllerManager(
                get()
            )
        }
        scoped<DpsFlightLogManager> {
            BaseDpsFlightLogManager(
                get(),
                get(),
                get()
            )
        }
        // bind also registers this instance under QepStatusManager, so asking the scope for either
        // type returns the same fly-zone manager object.
        scoped<DpsFlyZoneManager> { BaseDpsFlyZoneManager() }.bind(QepStatusManager::class)
        scoped<DpsGimbalManager> {
            BaseDpsGimbalManager(
                get(),
                get()
            )
        }
        scoped<DpsRadioManager> {
            BaseDpsRadioManager(
                get(),
                get()
            )
        }
        scoped<DpsRemoteControllerManager> {
            BaseDpsRemoteControllerManager(
                get()
            )
        }
        scoped<DpsVideoFeedManager> {
            BaseDpsVideoFeedManager(
                get(),
                get(),
                get(),
                get()
            )
        }

        // Registered under the pilotkit FlightPlanManager and SensorManager interfaces, so code
        // that asks only for those interfaces receives these implementations from the drone scope.
        scoped<FlightPlanManager> {
            BaseDpsFlightPlanManager(
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }
        scoped<SensorManager> {
            BaseDpsSensorManager(
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }

        // All fourteen constructor dependencies are resolved by type when the aircraft is first
        // requested. Any scoped definitions among them are built at that moment and then stay
        // cached in the scope for later requests.
        scoped<DpsAircraft> {
            BaseDpsAircraft(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }

        // Any dependency that is scoped here is the same instance every other definition in this
        // scope received, not a separate copy.
        scoped<DpsAircraftSystem> {
            BaseDpsAircraftSystem(
                get(),
                get()
            )
        }

        // Although it comes last in source order, it is built only when first requested, like
        // every definition here, so its position has no effect on creation order.
        scoped<DpsUiManager> {
            BaseDpsUiManager(
                get(),
                get(),
                get(),
                get()
            )
        }
    }
}
