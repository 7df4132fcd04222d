/*
 * Builds the Koin dependency-injection modules for one aircraft: a global module holding a single
 * system manager, and a per-drone module whose definitions all live in one named scope. Inside
 * that scope, the aircraft, aircraft system and managers are scoped, so each is created once per
 * scope instance. Hardware components, camera models and UI fragments are factories, so each
 * request creates a new object. Components wrap parts of the SDK product passed in. Several
 * factories choose a concrete class from the runtime type of a camera passed as a resolution
 * parameter, so callers must supply that parameter when resolving them.
 */
package com.selbenex.ixteto15system.manager

import androidx.core.os.bundleOf

import com.ixteto.sdk.camera.IxtetoBaseCamera
import com.ixteto.sdk.camera.IxtetoXT701
import com.ixteto.sdk.camera.IxtetoXT705
import com.ixteto.sdk.camera.IxtetoXT706
import com.ixteto.sdk.camera.IxtetoXT709
import com.ixteto.sdk.product.BaseProduct
import com.ixteto.sdk.product.Evo2Aircraft
import com.selbenex.ixteto15system.manager.type.Ixteto15AccessoryManager
import com.selbenex.ixteto15system.manager.type.Ixteto15BatteryManager
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightControllerManager
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightLogManager
import com.selbenex.ixteto15system.manager.type.Ixteto15GimbalManager
import com.selbenex.ixteto15system.manager.type.Ixteto15RemoteControllerManager
import com.selbenex.ixteto15system.manager.type.Ixteto15SystemManager
import com.selbenex.ixteto15system.model.aircraft.Ixteto15Aircraft
import com.selbenex.ixteto15system.model.aircraft.BaseIxteto15Aircraft
import com.selbenex.ixteto15system.model.aircraft.BaseIxteto15AircraftSystem
import com.selbenex.ixteto15system.model.battery.Ixteto15BatteryAggregate
import com.selbenex.ixteto15system.model.battery.BaseIxteto15BatteryAggregate
import com.selbenex.ixteto15system.model.flightcontroller.BaseIxteto15FlightController
import com.selbenex.ixteto15system.model.flightcontroller.type.Ixteto15FlightController
import com.selbenex.ixteto15system.model.remotecontroller.Ixteto15RemoteController
import com.selbenex.ixteto15system.model.remotecontroller.BaseIxteto15RemoteController
import com.selbenex.ixteto15system.model.sensor.camera.BaseCamera
import com.selbenex.ixteto15system.model.sensor.camera.Dual640tCamera
import com.selbenex.ixteto15system.model.sensor.camera.DualCamera
import com.selbenex.ixteto15system.model.sensor.camera.ProCamera
import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.ixteto15system.model.sensor.control.BaseControl
import com.selbenex.ixteto15system.model.sensor.control.Dual640tControl
import com.selbenex.ixteto15system.model.sensor.control.DualControl
import com.selbenex.ixteto15system.model.sensor.gimbal.Ixteto15Gimbal
import com.selbenex.ixteto15system.model.sensor.gimbal.BaseIxteto15Gimbal
import com.selbenex.ixteto15system.model.sensor.videofeed.BaseIxteto15VideoFeed
import com.selbenex.ixteto15system.ui.sensor.BaseActionFragment
import com.selbenex.ixteto15system.ui.sensor.dual.DualOverlayFragment
import com.selbenex.ixteto15system.ui.sensor.dual.DualPillbarFragment
import com.selbenex.ixteto15system.ui.sensor.dual640t.Dual640tOverlayFragment
import com.selbenex.ixteto15system.ui.sensor.dual640t.Dual640tPillbarFragment
import com.selbenex.ixteto15system.ui.sensor.zoom.ZoomPillbarFragment
import com.selbenex.ixteto15system.ui.setting.AccessorySettingFragment
import com.selbenex.ixteto15system.ui.setting.BaseSettingFragment
import com.selbenex.ixteto15system.ui.setting.SensorSettingFragment
import com.selbenex.pilotkit.manager.flightplanning.EmptyFlightPlanManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment

import org.koin.core.qualifier.Qualifier
import org.koin.dsl.ScopeSet
import org.koin.dsl.module

object Ixteto15ModuleManager {
    /**
     * Because the definition is single, the whole Koin application shares one
     * Ixteto15SystemManager; its three constructor arguments are resolved by type from whichever
     * modules are loaded.
     */
    fun getBaseModule() = module {
        single<Ixteto15SystemManager> { BaseIxteto15SystemManager(get(), get(), get()) }
    }

    /**
     * The lambdas below capture product and serial, so every object resolved from this scope
     * refers to that same SDK product and serial; a second drone needs its own qualifier and
     * module.
     */
    fun getDroneModule(
        name: Qualifier,
        product: Evo2Aircraft,
        serial: String
    ) = module {
        // Every definition is registered under this qualifier, so it can only be resolved from a
        // scope created with the same name. Koin resolves definitions lazily at lookup time, so
        // the order of these four calls does not affect which dependencies are found.
        scope(name) {
            setAircraft()
            setComponents(product, serial)
            setManagers(product)
            setUi()
        }
    }

    private fun ScopeSet.setAircraft() {
        // Its three dependencies are looked up by type the first time the aircraft system is
        // requested within the scope instance.
        scoped<AircraftSystem> {
            BaseIxteto15AircraftSystem(
                get(),
                get(),
                get()
            )
        }
        scoped<Ixteto15Aircraft> {
            // The flight plan manager is constructed inline as an empty implementation instead of
            // being resolved, so this scope needs no flight plan manager definition.
            BaseIxteto15Aircraft(
                get(),
                get(),
                get(),
                get(),
                EmptyFlightPlanManager(),
                get(),
                get(),
                get(),
                get()
            )
        }
    }

    private fun ScopeSet.setComponents(product: Evo2Aircraft, serial: String) {
        // Each request creates a new wrapper, but all of these wrappers share the same
        // product.battery object.
        factory<Ixteto15BatteryAggregate> { BaseIxteto15BatteryAggregate(product.battery) }
        // Wraps the SDK camera given as first parameter in the matching camera model
        factory<Ixteto15Camera> {
            // The SDK camera must be passed as the first parameter when resolving; the factory
            // reads its type from there.
            val camera = it.component1<IxtetoBaseCamera>()
            // The branches are tested in order and the first match wins. For example, an
            // IxtetoXT706 becomes a DualCamera, while any SDK camera type not listed throws
            // IllegalArgumentException with the camera in the message.
            when (camera) {
                is IxtetoXT701 -> BaseCamera(camera)
                is IxtetoXT705 -> ProCamera(camera)
                is IxtetoXT709 -> Dual640tCamera(camera)
                is IxtetoXT706 -> DualCamera(camera)
                else -> throw IllegalArgumentException("$camera not supported")
            }
        }
        // Combines the SDK flight controller with a dependency resolved by type, the local store
        // of the resolved FlightPathStore, and the serial passed to getDroneModule.
        factory<Ixteto15FlightController> { BaseIxteto15FlightController(product.flyController, get(), get<FlightPathStore>().local, serial) }
        factory<Ixteto15Gimbal> { BaseIxteto15Gimbal(product.gimbal) }
        // The remote controller model wraps two SDK parts, product.dsp and
        // product.remoteController.
        factory<Ixteto15RemoteController> { BaseIxteto15RemoteController(product.dsp, product.remoteController) }
        factory<VideoFeed> { BaseIxteto15VideoFeed() }
    }

    private fun ScopeSet.setManagers(product: BaseProduct) {
        // The accessory and camera managers take SDK objects directly; the other managers resolve
        // their arguments by type from this scope or from loaded modules.
        scoped<Ixteto15AccessoryManager> { BaseIxteto15AccessoryManager(product.flyController) }
        scoped<Ixteto15BatteryManager> { BaseIxteto15BatteryManager(get()) }
        scoped<Ixteto15CameraManager> { BaseIxteto15CameraManager(product) }
        scoped<Ixteto15FlightControllerManager> { BaseIxteto15FlightControllerManager(get()) }
        scoped<Ixteto15FlightLogManager> { BaseIxteto15FlightLogManager(get(), get(), get()) }
        scoped<Ixteto15GimbalManager> { BaseIxteto15GimbalManager(get()) }
        scoped<Ixteto15RemoteControllerManager> { BaseIxteto15RemoteControllerManager(get()) }
        scoped<SensorManager> { BaseIxteto15SensorManager(get(), get(), get()) }
        scoped<UiManager> { BaseIxteto15UiManager(get(), get(), get()) }
    }

    private fun ScopeSet.setUi() {
        factory<AbstractActionFragment> { BaseActionFragment() }
        // An overlay exists only for dual 640t and dual cameras, and 640t is tested first. Any
        // other camera, such as BaseCamera or ProCamera, throws, so callers must not request an
        // overlay for those.
        factory<AbstractOverlayFragment> { if (it.component1<Ixteto15Camera>() is Dual640tCamera) Dual640tOverlayFragment()
                    else if (it.component1<Ixteto15Camera>() is DualCamera) DualOverlayFragment()
                    else throw IllegalArgumentException("No overlay defined for ${it.component1<Ixteto15Camera>()}")
                }
        // Unlike the overlay factory, this one never throws: any camera that is neither dual type,
        // such as ProCamera, gets ZoomPillbarFragment.
        factory<AbstractPillbarFragment> { if (it.component1<Ixteto15Camera>() is Dual640tCamera) Dual640tPillbarFragment()
                    else if (it.component1<Ixteto15Camera>() is DualCamera) DualPillbarFragment()
                    else ZoomPillbarFragment()
                }
        // Without a type argument, the definition is registered under AccessorySettingFragment
        // itself.
        factory { AccessorySettingFragment() }
        // The first parameter must be an Int. For example, resolving with parameter 2 returns a
        // new BaseSettingFragment whose arguments bundle holds "priority" = 2.
        factory { bundleOf("priority" to it.component1<Int>()).let { bundle -> BaseSettingFragment().apply { arguments = bundle } } }
        // The same first parameter picks the control class and is also handed to it, so it must be
        // an Ixteto15Camera. Dual 640t is tested before dual, so a camera matching both gets the
        // 640t control.
        factory<HostControl> {
            // No camera type throws here: BaseCamera and ProCamera both fall through to
            // BaseControl.
            if (it.component1<Ixteto15Camera>() is Dual640tCamera) Dual640tControl(it.component1())
            else if (it.component1<Ixteto15Camera>() is DualCamera) DualControl(it.component1())
            else BaseControl(it.component1())
        }
        factory { SensorSettingFragment() }
    }
}
