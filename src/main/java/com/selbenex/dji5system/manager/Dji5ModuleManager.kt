/*
 * Builds the Koin dependency graph for the aircraft integration: one module of app-wide singletons
 * and, for each connected product, a module whose definitions all live inside a named scope. Both
 * functions only describe definitions; nothing is created until a caller loads the modules and
 * resolves a type, and drone-module types must be resolved from a scope opened under the same
 * qualifier given to getDroneModule. Inside that scope, scoped managers are created once per scope
 * instance, while factories build a new object on every request and read positional arguments
 * passed with parametersOf. The captured ProductType steers which concrete camera, flight
 * controller, accessory, megaphone port list and fragment a request gets. The camera, overlay and
 * pillbar factories throw for unsupported input, whereas the host-control factory falls back to
 * BaseControl.
 */
package com.selbenex.dji5system.manager

import androidx.core.os.bundleOf
import com.selbenex.autotrack.OpenCvFrameListener
import com.selbenex.dji5system.common.extension.isMatrice4
import com.selbenex.dji5system.common.extension.isMatrice400
import com.selbenex.dji5system.common.extension.isMavic3
import com.selbenex.dji5system.common.extension.isMini3
import com.selbenex.dji5system.common.extension.isMini4
import com.selbenex.dji5system.common.extension.isMultiGimbal
import com.selbenex.dji5system.common.extension.toLocation
import com.selbenex.dji5system.manager.type.Dji5AccessoryManager
import com.selbenex.dji5system.manager.type.Dji5AudioManager
import com.selbenex.dji5system.manager.type.Dji5BatteryManager
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.manager.type.Dji5FlightLogManager
import com.selbenex.dji5system.manager.type.Dji5FlyZoneManager
import com.selbenex.dji5system.manager.type.Dji5GimbalManager
import com.selbenex.dji5system.manager.type.Dji5MediaManager
import com.selbenex.dji5system.manager.type.Dji5MegaphoneManager
import com.selbenex.dji5system.manager.type.Dji5PerceptionManager
import com.selbenex.dji5system.manager.type.Dji5RemoteControllerManager
import com.selbenex.dji5system.manager.type.Dji5SimulatorManager
import com.selbenex.dji5system.manager.type.Dji5SystemManager
import com.selbenex.dji5system.manager.type.Dji5VideoFeedManager
import com.selbenex.dji5system.model.accessory.AccessoryPillButtonSettingsStore
import com.selbenex.dji5system.model.accessory.BaseAccessory
import com.selbenex.dji5system.model.accessory.GenericAccessory
import com.selbenex.dji5system.model.accessory.LP12
import com.selbenex.dji5system.model.accessory.Z15
import com.selbenex.dji5system.model.accessory.setting.AccessorySetting
import com.selbenex.dji5system.model.accessory.setting.JzAccessorySetting
import com.selbenex.dji5system.model.accessory.setting.SpeakerConfig
import com.selbenex.dji5system.model.aircraft.BaseDji5Aircraft
import com.selbenex.dji5system.model.aircraft.BaseDji5AircraftSystem
import com.selbenex.dji5system.model.aircraft.Dji5Aircraft
import com.selbenex.dji5system.model.battery.BaseDji5Battery
import com.selbenex.dji5system.model.battery.BaseDji5BatteryAggregate
import com.selbenex.dji5system.model.battery.Dji5Battery
import com.selbenex.dji5system.model.battery.Dji5BatteryAggregate
import com.selbenex.dji5system.model.flightcontroller.BaseDji5FlightController
import com.selbenex.dji5system.model.flightcontroller.BaseFullLedFlightController
import com.selbenex.dji5system.model.flightcontroller.BaseSlopedRthFlightController
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.flightplanning.BaseDji5FlightPlanExecutionContext
import com.selbenex.dji5system.model.flightplanning.BaseDji5MetadataManager
import com.selbenex.dji5system.model.flightplanning.BaseDji5MissionBuilder
import com.selbenex.dji5system.model.flightplanning.BaseDji5MissionExecutor
import com.selbenex.dji5system.model.flightplanning.BaseDji5MissionManager
import com.selbenex.dji5system.model.flightplanning.BaseDji5OrbitMission
import com.selbenex.dji5system.model.flightplanning.BaseDji5SarMission
import com.selbenex.dji5system.model.flightplanning.BaseDji5SurveyMission
import com.selbenex.dji5system.model.flightplanning.BaseDji5WaypointMission
import com.selbenex.dji5system.model.flightplanning.BaseWaypointKmzBuilder
import com.selbenex.dji5system.model.flightplanning.Dji5FlightPlanExecutionContext
import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.flightplanning.Dji5MetadataManager
import com.selbenex.dji5system.model.flightplanning.Dji5MissionBuilder
import com.selbenex.dji5system.model.flightplanning.Dji5MissionExecutor
import com.selbenex.dji5system.model.flightplanning.Dji5MissionManager
import com.selbenex.dji5system.model.flightplanning.Dji5OrbitMission
import com.selbenex.dji5system.model.flightplanning.Dji5SarMission
import com.selbenex.dji5system.model.flightplanning.Dji5SurveyMission
import com.selbenex.dji5system.model.flightplanning.Dji5WaypointMission
import com.selbenex.dji5system.model.flightplanning.KmzBuilder
import com.selbenex.dji5system.model.flightplanning.NavigateToWaypointCommand
import com.selbenex.dji5system.model.remotecontroller.BaseDji5RemoteController
import com.selbenex.dji5system.model.remotecontroller.CustomButtonRouter
import com.selbenex.dji5system.model.remotecontroller.CustomButtons
import com.selbenex.dji5system.model.remotecontroller.Dji5RemoteController
import com.selbenex.dji5system.model.sensor.camera.H20Camera
import com.selbenex.dji5system.model.sensor.camera.H20nCamera
import com.selbenex.dji5system.model.sensor.camera.H20tCamera
import com.selbenex.dji5system.model.sensor.camera.H30Camera
import com.selbenex.dji5system.model.sensor.camera.H30tCamera
import com.selbenex.dji5system.model.sensor.camera.M30Camera
import com.selbenex.dji5system.model.sensor.camera.M30tCamera
import com.selbenex.dji5system.model.sensor.camera.M3eCamera
import com.selbenex.dji5system.model.sensor.camera.M3tCamera
import com.selbenex.dji5system.model.sensor.camera.M4eCamera
import com.selbenex.dji5system.model.sensor.camera.M4tCamera
import com.selbenex.dji5system.model.sensor.camera.Mini3Camera
import com.selbenex.dji5system.model.sensor.camera.Mini4Camera
import com.selbenex.dji5system.model.sensor.camera.P1Camera
import com.selbenex.dji5system.model.sensor.camera.Z30Camera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.control.BaseControl
import com.selbenex.dji5system.model.sensor.control.H20Control
import com.selbenex.dji5system.model.sensor.control.H20nControl
import com.selbenex.dji5system.model.sensor.control.H20tControl
import com.selbenex.dji5system.model.sensor.control.H30Control
import com.selbenex.dji5system.model.sensor.control.H30tControl
import com.selbenex.dji5system.model.sensor.control.M30Control
import com.selbenex.dji5system.model.sensor.control.M30tControl
import com.selbenex.dji5system.model.sensor.control.M3eControl
import com.selbenex.dji5system.model.sensor.control.M3tControl
import com.selbenex.dji5system.model.sensor.control.M4eControl
import com.selbenex.dji5system.model.sensor.control.M4tControl
import com.selbenex.dji5system.model.sensor.control.Mini3Control
import com.selbenex.dji5system.model.sensor.control.Mini4Control
import com.selbenex.dji5system.model.sensor.control.P1Control
import com.selbenex.dji5system.model.sensor.control.Z30Control
import com.selbenex.dji5system.model.sensor.gimbal.BaseDji5Gimbal
import com.selbenex.dji5system.model.sensor.gimbal.Dji5Gimbal
import com.selbenex.dji5system.model.sensor.videofeed.BaseDji5VideoFeed
import com.selbenex.dji5system.model.sensor.videofeed.Dji5VideoFeed
import com.selbenex.dji5system.ui.sensor.ManualActionFragment
import com.selbenex.dji5system.ui.sensor.h20n.H20nPillbarFragment
import com.selbenex.dji5system.ui.sensor.h30.H30PillbarFragment
import com.selbenex.dji5system.ui.sensor.h30t.H30tPillbarFragment
import com.selbenex.dji5system.ui.sensor.m3e.M3ePillbarFragment
import com.selbenex.dji5system.ui.sensor.m3t.M3tPillbarFragment
import com.selbenex.dji5system.ui.sensor.m4e.M4ePillbarFragment
import com.selbenex.dji5system.ui.sensor.m4t.M4tPillbarFragment
import com.selbenex.dji5system.ui.sensor.mini4.Mini4PillbarFragment
import com.selbenex.dji5system.ui.sensor.rangefinder.RangefinderOverlayFragment
import com.selbenex.dji5system.ui.sensor.rangefinder.RangefinderPillbarFragment
import com.selbenex.dji5system.ui.sensor.tap.TapOverlayFragment
import com.selbenex.dji5system.ui.sensor.thermal.ThermalOverlayFragment
import com.selbenex.dji5system.ui.sensor.thermal.ThermalPillbarFragment
import com.selbenex.dji5system.ui.sensor.zoom.ZoomPillbarFragment
import com.selbenex.dji5system.ui.setting.AccessoryMountType
import com.selbenex.dji5system.ui.setting.AccessorySettingFragment
import com.selbenex.dji5system.ui.setting.BaseSettingFragment
import com.selbenex.dji5system.ui.setting.CellularFragment
import com.selbenex.dji5system.ui.setting.SensorSettingFragment
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.accessory.AccessoryType
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.qep.QepStatusManager
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.TapCamera
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionFragment
import dji.sdk.keyvalue.value.camera.CameraType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.manager.aircraft.megaphone.MegaphoneIndex
import dji.v5.manager.interfaces.IPayloadManager
import io.reactivex.rxjava3.core.Observable
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Stateless holder for the two module builders; each call to either function builds a new Module
 * value.
 */
object Dji5ModuleManager {

    /**
     * Definitions shared by every product; each single is created on first resolution and then
     * kept for the life of the Koin container, outside any drone scope.
     */
    fun getBaseModule() = module {
        // androidContext() works only when the Koin application was started with an Android
        // context; otherwise resolving this listener throws.
        single<OpenCvFrameListener> { OpenCvFrameListener(androidContext()) }
        single<AccessoryPillButtonSettingsStore> { AccessoryPillButtonSettingsStore(get()) }
        single<CustomButtons> { CustomButtons() }
        single<CustomButtonRouter> { CustomButtonRouter() }
        // Being a single in the base module, the mission manager outlives drone scopes and is
        // shared by all of them.
        single<Dji5MissionManager> { BaseDji5MissionManager() }
        // Both constructor arguments are resolved by their parameter types, so whatever types they
        // need must be defined in a loaded module.
        single<Dji5SystemManager> { BaseDji5SystemManager(get(), get()) }
    }

    /**
     * name qualifies the scope that holds every definition below, and product is captured when the
     * module is built, so a different product needs a module built with that product.
     */
    fun getDroneModule(name: Qualifier, product: ProductType) = module {

        scope(name) {

            // == Manager definitions ==========================================
            scoped<Dji5AccessoryManager> { BaseDji5AccessoryManager(product) }
            scoped<Dji5AudioManager> { BaseDji5AudioManager() }
            // Each get() resolves one constructor argument by its declared type, looking in this
            // scope first and then in definitions reachable from it, such as the base module's
            // singles.
            scoped<Dji5BatteryManager> { BaseDji5BatteryManager(get()) }
            scoped<Dji5CameraManager> { BaseDji5CameraManager(get(), product) }
            scoped<Dji5FlightControllerManager> { BaseDji5FlightControllerManager() }
            scoped<Dji5SimulatorManager> { BaseDji5SimulatorManager(get()) }
            scoped<Dji5FlightLogManager> { BaseDji5FlightLogManager(get(), get(), get()) }
            // bind registers the same scoped instance under QepStatusManager too, so asking the
            // scope for either type yields one shared object.
            scoped<Dji5FlyZoneManager> { BaseDji5FlyZoneManager() } bind QepStatusManager::class
            scoped<Dji5GimbalManager> { BaseDji5GimbalManager(get(), product, get()) }
            // The camera comes from parametersOf at the call site; because the definition is
            // scoped, the instance built on the first request in a scope is the one returned to
            // later requests in that scope.
            scoped<Dji5MediaManager> { (camera: Dji5Camera) -> BaseDji5MediaManager(camera) }
            // Megaphone ports depend on the airframe's payload layout
            scoped<Dji5MegaphoneManager> {
                // Branch order settles overlaps: a product that reports both isMatrice400 and
                // isMultiGimbal gets the three numbered ports, not the STARBOARD and UPSIDE pair,
                // and a product matching neither gets UPSIDE alone.
                BaseDji5MegaphoneManager(when {
                    product.isMatrice400 -> listOf(MegaphoneIndex.PORT_2, MegaphoneIndex.PORT_3, MegaphoneIndex.PORT_4)
                    product.isMultiGimbal -> listOf(MegaphoneIndex.STARBOARD, MegaphoneIndex.UPSIDE)
                    else -> listOf(MegaphoneIndex.UPSIDE)
                })
            }
            scoped<Dji5MetadataManager> { BaseDji5MetadataManager(get(), get()) }
            scoped<Dji5PerceptionManager> { BaseDji5PerceptionManager(product) }
            scoped<Dji5RemoteControllerManager> { BaseDji5RemoteControllerManager() }
            scoped<Dji5VideoFeedManager> { BaseDji5VideoFeedManager(get(), product) }
            scoped<FlightPlanManager> { BaseDji5FlightPlanManager(get(), get(), product) }
            // The last dependency is passed through inject(), so the sensor manager receives a
            // Lazy that is resolved on first access rather than while the manager is being
            // constructed.
            scoped<SensorManager> { BaseDji5SensorManager(get(), get(), get(), get(), inject()) }
            scoped<UiManager> { BaseDji5UiManager(get(), get(), get(), get(), get(), product) }

            // == Factory definitions ==========================================
            factory<Accessory> { (model: String, payloadManager: IPayloadManager) ->
                when {
                    // Model strings are compared exactly and the first matching branch wins, so
                    // any difference in spelling, case or spacing sends a model on to the later
                    // branches.
                    model == "阿拉丁Wingsland Z15 spotlight" -> Z15(payloadManager)
                    model == "LP12" -> LP12(payloadManager)
                    model == "S1" -> BaseAccessory(payloadManager, model, AccessoryType.Light)
                    // A model reported as Searchlight is created under the name AL1 instead of the
                    // reported string, with the same Light type that S1 gets.
                    model == "Searchlight" -> BaseAccessory(payloadManager, "AL1", AccessoryType.Light)
                    (model == "Speaker" || model == "V1") &&
                        (product.isMatrice4 || product.isMavic3 || product.isMultiGimbal) -> {
                        // Speaker and V1 get the speaker-aware accessory only when the product is
                        // isMatrice4, isMavic3 or isMultiGimbal; on other products the same model
                        // misses this branch and, lacking the JZ_ prefix, reaches the plain else
                        // branch. The first speaker stream maps each widget update to whether its
                        // config widget list has entries, counting null as empty, and
                        // distinctUntilChanged passes on only changes; the other two streams are
                        // fixed at false.
                        GenericAccessory(
                            manager = payloadManager,
                            name = model,
                            speakerConfigFactory = {
                                SpeakerConfig(
                                    it.map { widgets -> !widgets.configInterfaceWidgetList.isNullOrEmpty() }.distinctUntilChanged(),
                                    Observable.just(false),
                                    Observable.just(false),
                                )
                            },
                            settingsFactory = { host, status, aircraftStatus-> AccessorySetting(host, status, payloadManager) }
                        )
                    }
                    // Any model starting with JZ_ gets JzAccessorySetting; its extra get() runs
                    // inside the settings lambda, so that dependency is resolved from this scope
                    // when the settings are built, not when the accessory is.
                    model.startsWith("JZ_") -> {
                        GenericAccessory(payloadManager, model, settingsFactory = { host, status, aircraftStatus ->
                            JzAccessorySetting(host, status, payloadManager, get(), aircraftStatus)
                        })
                    }
                    else -> GenericAccessory(payloadManager, model, settingsFactory = { host, status, aircraftStatus ->
                        AccessorySetting(host, status, payloadManager)
                    })
                }
            }
            // index picks which battery component the instance represents; as a factory, each
            // request returns a new battery object.
            factory<Dji5Battery> { (index: ComponentIndexType) -> BaseDji5Battery(index) }
            factory<Dji5BatteryAggregate> { BaseDji5BatteryAggregate() }
            // Metadata is looked up for every type, but only the two Mini3Camera branches ignore
            // it; every other supported type goes through checkNotNull, which throws
            // IllegalStateException when no metadata exists for that product, type and index, and
            // any unlisted type throws IllegalArgumentException.
            factory<Dji5Camera> { (type: CameraType, index: ComponentIndexType) ->
                val metadata = Dji5Metadata.getMetadata(product, type, index)
                when (type) {
                    // Mini4Camera also receives one resolved dependency in addition to its
                    // metadata.
                    CameraType.DJI_MINI_4_PRO -> Mini4Camera(index, checkNotNull(metadata), get())
                    // One Mini3Camera class serves both Mini 3 types, and the boolean argument is
                    // what tells them apart.
                    CameraType.DJI_MINI_3_PRO -> Mini3Camera(index, true)
                    CameraType.DJI_MINI_3 -> Mini3Camera(index, false)
                    CameraType.M3E -> M3eCamera(index, checkNotNull(metadata))
                    // Paired types share one class: M3T with M3TA here, and likewise M4E with M4D
                    // and M4T with M4TD below.
                    CameraType.M3T, CameraType.M3TA -> M3tCamera(index, checkNotNull(metadata))
                    CameraType.M30 -> M30Camera(index, checkNotNull(metadata))
                    CameraType.M30T -> M30tCamera(index, checkNotNull(metadata))
                    CameraType.M4E, CameraType.M4D -> M4eCamera(index, checkNotNull(metadata))
                    CameraType.M4T, CameraType.M4TD -> M4tCamera(index, checkNotNull(metadata))
                    CameraType.ZENMUSE_H20 -> H20Camera(index, checkNotNull(metadata))
                    CameraType.ZENMUSE_H20T -> H20tCamera(index, checkNotNull(metadata))
                    CameraType.ZENMUSE_H20N -> H20nCamera(index, checkNotNull(metadata))
                    CameraType.ZENMUSE_H30 -> H30Camera(index, checkNotNull(metadata))
                    CameraType.ZENMUSE_H30T -> H30tCamera(index, checkNotNull(metadata))
                    CameraType.ZENMUSE_P1 -> P1Camera(index, checkNotNull(metadata))
                    CameraType.ZENMUSE_X30 -> Z30Camera(index, checkNotNull(metadata))
                    else -> throw IllegalArgumentException("No camera defined for $type")
                }
            }
            // The flight-path style is read from the store's local value each time a flight
            // controller is requested.
            factory<Dji5FlightController> {
                val flightPathStore = get<FlightPathStore>()
                val style = flightPathStore.local
                when {
                    // isMatrice4 or isMatrice400 products get the sloped-RTH controller, isMini4
                    // or isMini3 products get the base controller with only the style, and every
                    // other product gets the full-LED variant with a resolved dependency and the
                    // product.
                    product.isMatrice4 || product.isMatrice400 -> {
                        BaseSlopedRthFlightController(get(), product, style)
                    }
                    product.isMini4 || product.isMini3 -> BaseDji5FlightController(style)
                    else -> BaseFullLedFlightController(get(), product, style)
                }
            }
            // The four parameters are destructured by position, so callers must pass flightPlan,
            // missionBuilder, missionExecutor and flightController to parametersOf in exactly this
            // order; the one remaining constructor argument is resolved from the scope.
            factory<Dji5FlightPlanExecutionContext> {
                    (flightPlan: FlightPlan,
                     missionBuilder: Dji5MissionBuilder,
                     missionExecutor: Dji5MissionExecutor,
                     flightController: FlightController) ->
                BaseDji5FlightPlanExecutionContext(flightPlan, get(), missionBuilder, missionExecutor, flightController)
            }
            factory<Dji5Gimbal> { (index: ComponentIndexType) -> BaseDji5Gimbal(index) }
            // Callers pass the controller first, then constraint and drone, while the builder's
            // constructor takes constraint and drone before the controller, so both orders must be
            // kept in step when either changes.
            factory<Dji5MissionBuilder> {
                    (flightController: Dji5FlightController, constraint: DroneConstraint, drone: FlightPlanDrone) ->
                BaseDji5MissionBuilder(constraint, drone, flightController, get())
            }
            factory<Dji5MissionExecutor> { (flightController: Dji5FlightController) ->
                BaseDji5MissionExecutor(flightController, get())
            }
            // command may be null; then the orbit mission gets a null location, otherwise
            // toLocation turns the waypoint command into the location argument.
            factory<Dji5OrbitMission> {
                    (constraint: DroneConstraint,
                     drone: FlightPlanDrone,
                     flightController: Dji5FlightController,
                     command: NavigateToWaypointCommand?) ->
                BaseDji5OrbitMission(constraint, drone, get(), flightController, get(), command?.toLocation())
            }
            factory<Dji5RemoteController> { BaseDji5RemoteController() }
            factory<Dji5SarMission> {
                    (constraint: DroneConstraint,
                     drone: FlightPlanDrone,
                     flightController: Dji5FlightController) ->
                BaseDji5SarMission(constraint, drone, get(), flightController, get())
            }
            // Each video feed wraps the caller's image source stream for one component index and
            // takes nothing from the scope.
            factory<Dji5VideoFeed> { (imageDataSource: Observable<Int>, index: ComponentIndexType) ->
                BaseDji5VideoFeed(imageDataSource, index)
            }
            // A survey mission is built around a waypoint mission that receives the command, and
            // both objects are given the same flight controller instance.
            factory<Dji5SurveyMission> {
                (constraint: DroneConstraint, drone: FlightPlanDrone,
                    flightController: Dji5FlightController,
                    command: NavigateToWaypointCommand) ->
                val waypointMission = BaseDji5WaypointMission(constraint, drone, get(), flightController, get(), command)
                BaseDji5SurveyMission(waypointMission, get(), flightController)
            }
            // Unlike the survey path, this waypoint mission is built without a navigation command.
            factory<Dji5WaypointMission> {
                    (constraint: DroneConstraint,
                     drone: FlightPlanDrone,
                     flightController: Dji5FlightController) ->
                BaseDji5WaypointMission(constraint, drone, get(), flightController, get())
            }
            // The KMZ builder receives only the metadata looked up for the given drone when it is
            // created, not the metadata manager itself.
            factory<KmzBuilder> { (constraint: DroneConstraint, drone: FlightPlanDrone) ->
                BaseWaypointKmzBuilder(constraint, get<Dji5MetadataManager>().getMetadata(drone))
            }

            // == AircraftSystem definition ====================================
            scoped<AircraftSystem> { BaseDji5AircraftSystem(get<Dji5Aircraft> { parametersOf(product) }, get(), get()) }
            // Being scoped, this aircraft is shared by the AircraftSystem definition and any
            // direct Dji5Aircraft request in the same scope; the thirteen get() calls are matched
            // to constructor parameters by type, so the product argument must stay in its
            // constructor position.
            scoped<Dji5Aircraft> {
                BaseDji5Aircraft(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), product, get())
            }

            // == Action, overlay, and pillbar fragment definition =============
            factory<AbstractActionFragment> { (camera: Dji5Camera) ->
                ManualActionFragment().apply { arguments = bundleOf("index" to camera.index) }
            }
            // The first matching branch wins, so a camera that is both a ThermalCamera and a
            // RangefinderCamera gets the thermal overlay; a camera with none of the three
            // capabilities throws instead of getting a default overlay. The index bundle ties each
            // fragment to its camera.
            factory<AbstractOverlayFragment> { (camera: Dji5Camera) ->
                when (camera) {
                    is ThermalCamera -> ThermalOverlayFragment()
                    is RangefinderCamera -> RangefinderOverlayFragment()
                    is TapCamera -> TapOverlayFragment()
                    else -> throw IllegalArgumentException("No overlay defined for $camera")
                }.apply { arguments = bundleOf("index" to camera.index) }
            }
            // Concrete camera classes are tested before the ThermalCamera and RangefinderCamera
            // capability checks, so a listed class gets its own pillbar; unlisted classes such as
            // H20Camera or P1Camera reach the capability checks and throw IllegalArgumentException
            // if neither applies. Mini3Camera and Z30Camera share the zoom pillbar.
            factory<AbstractPillbarFragment> { (camera: Dji5Camera) ->
                when (camera) {
                    is H20nCamera -> H20nPillbarFragment()
                    is H30Camera -> H30PillbarFragment()
                    is H30tCamera -> H30tPillbarFragment()
                    is M3eCamera -> M3ePillbarFragment()
                    is M3tCamera -> M3tPillbarFragment()
                    is M4eCamera -> M4ePillbarFragment()
                    is M4tCamera -> M4tPillbarFragment()
                    is Mini3Camera, is Z30Camera -> ZoomPillbarFragment()
                    is Mini4Camera -> Mini4PillbarFragment()
                    is ThermalCamera -> ThermalPillbarFragment()
                    is RangefinderCamera -> RangefinderPillbarFragment()
                    else -> throw IllegalArgumentException("No pillbar defined for $camera")
                }.apply { arguments = bundleOf("index" to camera.index) }
            }

            // == Host control definition ======================================
            factory<HostControl> { (camera: Dji5Camera) ->
                when (camera) {
                    is H20Camera -> H20Control(camera)
                    is H20nCamera -> H20nControl(camera)
                    is H20tCamera -> H20tControl(camera)
                    is H30Camera -> H30Control(camera)
                    is H30tCamera -> H30tControl(camera)
                    is M3eCamera -> M3eControl(camera)
                    is M3tCamera -> M3tControl(camera)
                    is M30Camera -> M30Control(camera)
                    is M30tCamera -> M30tControl(camera)
                    is M4eCamera -> M4eControl(camera)
                    is M4tCamera -> M4tControl(camera)
                    is Mini3Camera -> Mini3Control(camera)
                    is Mini4Camera -> Mini4Control(camera, get())
                    is P1Camera -> P1Control(camera)
                    is Z30Camera -> Z30Control(camera)
                    else -> BaseControl(camera)
                }
            }

            // == Settings fragment definition =================================
            factory<AccessorySettingFragment> { (type: AccessoryMountType) ->
                AccessorySettingFragment().apply { arguments = bundleOf("type" to type.ordinal) }
            }
            // This Int goes under the priority key, not index; the accessory settings fragment
            // above stores its mount type as an ordinal, so reordering AccessoryMountType changes
            // what those stored numbers mean.
            factory<BaseSettingFragment> { (index: Int) ->
                BaseSettingFragment().apply { arguments = bundleOf("priority" to index) }
            }
            // Takes no parameters, so each request returns a new fragment with no arguments
            // bundle.
            factory<CellularFragment> { CellularFragment() }
            // The Int goes under the index key, the same key the camera fragments use for
            // camera.index.
            factory<SensorSettingFragment> { (index: Int) ->
                SensorSettingFragment().apply { arguments = bundleOf("index" to index) }
            }
        }
    }
}
