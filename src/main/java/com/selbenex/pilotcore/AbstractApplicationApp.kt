/*
 * Builds the application's dependency container with Koin. One inline module maps each pilotkit or
 * pilotshell interface to its pilotcore implementation, and a second module comes from
 * application.createLoggingModule. Most entries are singles; CompassCalibrationDialog and
 * ScreenSharingSession are factories that return a new object on every lookup. Constructor
 * arguments are filled by get(), which looks up the type each parameter expects, so the order of
 * declarations does not matter, but every requested type must be registered in one of the two
 * modules. Once built, the container is stored on PilotCoreComponent and then handed to
 * application.startup from a coroutine on the main scope.
 */
package com.selbenex.pilotcore

import android.content.Context
import android.os.Build
import com.selbenex.pilotcore.api.AppInfoApi
import com.selbenex.pilotcore.api.AuthApi
import com.selbenex.pilotcore.api.ChecklistApi
import com.selbenex.pilotcore.api.DateTimeApi
import com.selbenex.pilotcore.api.ElevationApi
import com.selbenex.pilotcore.api.FlightLogApi
import com.selbenex.pilotcore.api.FlightPlanApi
import com.selbenex.pilotcore.api.HexApi
import com.selbenex.pilotcore.api.MaintenanceApi
import com.selbenex.pilotcore.api.MissionApi
import com.selbenex.pilotcore.api.PushApi
import com.selbenex.pilotcore.api.SafeSkyApi
import com.selbenex.pilotcore.api.StockHardwareApi
import com.selbenex.pilotcore.api.WeatherApi
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotcore.common.retrofit.SelbeNexPlainHolder
import com.selbenex.pilotcore.common.retrofit.HexHolder
import com.selbenex.pilotcore.common.retrofit.OkHttpHolder
import com.selbenex.pilotcore.common.retrofit.SafeSkyHolder
import com.selbenex.pilotcore.common.retrofit.WeatherApiHolder
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.manager.background.BaseMissionServiceManager
import com.selbenex.pilotcore.model.auth.AuthCacheHolder
import com.selbenex.pilotcore.model.hub.ops.BaseOpsHubMission
import com.selbenex.pilotcore.model.hub.ops.OpsHubMissionFactory
import com.selbenex.pilotcore.model.sensor.screensharing.BaseScreenSharingVideoFeed
import com.selbenex.pilotcore.model.sensor.screensharing.ScreenSharingSession
import com.selbenex.pilotcore.model.traffic.SafeSkyService
import com.selbenex.pilotcore.model.traffic.createTrafficLayerService
import com.selbenex.pilotcore.service.BaseSpeakerAudioService
import com.selbenex.pilotcore.service.aircraft.BaseAircraftReadinessService
import com.selbenex.pilotcore.service.alert.BaseAlertService
import com.selbenex.pilotcore.service.altitude.BaseAltitudeCorrectionService
import com.selbenex.pilotcore.service.app.BaseAppInstallService
import com.selbenex.pilotcore.service.app.BaseAppService
import com.selbenex.pilotcore.service.auth.BaseAuthService
import com.selbenex.pilotcore.service.auth.BaseProfileImportService
import com.selbenex.pilotcore.service.caching.BaseCacheService
import com.selbenex.pilotcore.service.checklist.BaseChecklistService
import com.selbenex.pilotcore.service.device.BaseDeviceService
import com.selbenex.pilotcore.service.dsr.BaseDockService
import com.selbenex.pilotcore.service.ecs.BaseExternalControlService
import com.selbenex.pilotcore.service.elevation.BaseElevationService
import com.selbenex.pilotcore.service.firmware.FirmwareCompatibilityService
import com.selbenex.pilotcore.service.flightplanning.BaseDsrFlightPlanService
import com.selbenex.pilotcore.service.flightplanning.BaseFlightPlanService
import com.selbenex.pilotcore.service.httpd.BaseHttpdService
import com.selbenex.pilotcore.service.hub.BaseHubService
import com.selbenex.pilotcore.service.log.BaseDeviceLogService
import com.selbenex.pilotcore.service.maintenance.BaseMaintenanceService
import com.selbenex.pilotcore.service.map.ArcGisMapService
import com.selbenex.pilotcore.service.map.BaseDslHandler
import com.selbenex.pilotcore.service.map.BaseLayerManagerService
import com.selbenex.pilotcore.service.map.DownloadBasemapService
import com.selbenex.pilotcore.service.map.MapCacheImp
import com.selbenex.pilotcore.service.map.MapLayerUiServiceImp
import com.selbenex.pilotcore.service.mission.BaseMissionService
import com.selbenex.pilotcore.service.network.BaseNetworkService
import com.selbenex.pilotcore.service.plugin.BasePluginSettingTabService
import com.selbenex.pilotcore.service.push.BasePushService
import com.selbenex.pilotcore.service.push.PushService
import com.selbenex.pilotcore.service.system.BaseFileService
import com.selbenex.pilotcore.service.system.BaseFlightLogService
import com.selbenex.pilotcore.service.system.BaseStockHardwareService
import com.selbenex.pilotcore.service.system.BaseSystemService
import com.selbenex.pilotcore.service.system.BaseViewSourceService
import com.selbenex.pilotcore.service.system.JsonSerializer
import com.selbenex.pilotcore.service.ui.BasePilotUiService
import com.selbenex.pilotcore.service.video.BaseStreamDiagnosticsService
import com.selbenex.pilotcore.service.video.BaseVideoStatsExtractorService
import com.selbenex.pilotcore.service.w3w.BaseElneViaService
import com.selbenex.pilotcore.service.weather.BaseWeatherService
import com.selbenex.pilotcore.storage.BaseDockDefault
import com.selbenex.pilotcore.storage.BaseGlobalDefault
import com.selbenex.pilotcore.storage.BaseMapDefault
import com.selbenex.pilotcore.storage.BaseSystemDefault
import com.selbenex.pilotkit.App
import com.selbenex.pilotkit.ar.ArDefault
import com.selbenex.pilotkit.ar.AugmentedReality
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.manager.background.MissionServiceManager
import com.selbenex.pilotkit.model.StockHardwareService
import com.selbenex.pilotkit.model.app.DeviceKind
import com.selbenex.pilotkit.model.map.ArcGisUrls
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeedFactory
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.service.aircraft.AircraftReadinessService
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotkit.service.app.AppInstallService
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.audio.SpeakerAudioService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.auth.ProfileImportService
import com.selbenex.pilotkit.service.caching.CacheService
import com.selbenex.pilotkit.service.checklist.ChecklistService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.selbenex.pilotkit.service.flightplanning.DsrFlightPlanService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.httpd.HttpdService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.log.DeviceLogService
import com.selbenex.pilotkit.service.maintenance.MaintenanceService
import com.selbenex.pilotkit.service.map.DslHandler
import com.selbenex.pilotkit.service.map.MapLayerUiService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.mission.MissionService
import com.selbenex.pilotkit.service.network.NetworkService
import com.selbenex.pilotkit.service.plugin.PluginSettingTabService
import com.selbenex.pilotkit.service.system.FileService
import com.selbenex.pilotkit.service.system.FlightLogService
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.system.WeatherService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.video.StreamDiagnosticsService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.selbenex.pilotkit.service.w3w.ElneViaService
import com.selbenex.pilotkit.storage.DockDefault
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.storage.MapDefault
import com.selbenex.pilotkit.storage.SystemDefault
import com.selbenex.pilotshell.ar.ArBounds
import com.selbenex.pilotshell.ar.ArService
import com.selbenex.pilotshell.ar.AugmentedRealityFacade
import com.selbenex.pilotshell.ar.BaseArDefault
import com.selbenex.pilotshell.ui.drone.BaseCompassCalibrationDialog
import com.encryptioncompat.EncryptionCompat
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * Implements App by exposing rootContainer. Every construction builds a complete new graph and
 * overwrites PilotCoreComponent.koinApplication with it.
 */
class AbstractApplicationApp(application: AbstractApplication) : App {
    /**
     * Callers of App resolve services from this property. Its initializer ends with bindArtifacts,
     * so PilotCoreComponent already refers to this same KoinApplication by the time the property
     * is assigned.
     */
    override val rootContainer = koinApplication {
        // The container receives two modules: the inline one below and whatever
        // application.createLoggingModule returns. A type that this module never declares may
        // still be resolvable through the logging module.
        modules(listOf(module {
            // Registers the application context rather than the AbstractApplication itself. Every
            // get<Context>() resolves to this one object, including the explicit call in the
            // MapService block.
            single<Context> { application.applicationContext }

            // The Api and service classes take their arguments by type. Which registered singles
            // they receive is decided by their constructor parameter types, not by anything
            // written at the call site.
            single<AppInfoApi> { AppInfoApi(get(), get()) }

            // createdAtStart marks this single for eager creation when the container starts.
            // Entries without the flag are built only when something first resolves them.
            single<AlertService>(createdAtStart = true) { BaseAlertService() }
            // Building this eager single resolves its three dependencies at the same moment. Any
            // non-eager single among them is therefore also created at startup.
            single<AircraftReadinessService>(createdAtStart = true) {
                BaseAircraftReadinessService(
                    get(),
                    get(),
                    get(),
                )
            }

            // Not eager, so BaseAppService is constructed only the first time a definition or
            // caller asks for AppService.
            single<AppService> {
                BaseAppService(
                    get(),
                    get(),
                    get(),
                )
            }

            single<AppInstallService>(createdAtStart = true) {
                BaseAppInstallService(
                    get(),
                    get(),
                )
            }

            // ArcGisIconFactory and ArcGisUrls are registered under their concrete classes, so
            // callers must request those exact classes.
            single<ArcGisIconFactory> { ArcGisIconFactory(get()) }
            single<ArcGisUrls> { ArcGisUrls() }

            single<CacheService> { BaseCacheService(get()) }

            single<AuthApi> { AuthApi(get(), get()) }
            // Both this holder and AuthService are eager. A single is built at most once per
            // container, so any definition that resolves AuthCacheHolder shares this one instance.
            single<AuthCacheHolder>(createdAtStart = true) { AuthCacheHolder(get()) }
            single<AuthService>(createdAtStart = true) {
                BaseAuthService(
                    get(),
                    get(),
                    get(),
                    get(),
                )
            }

            // ContextLookup receives the resolving scope itself instead of a resolved
            // dependency.
            single<MissionServiceManager>(createdAtStart = true) {
                BaseMissionServiceManager(
                    ContextLookup(this)
                )
            }

            single<ChecklistApi> { ChecklistApi(get()) }
            single<ChecklistService> {
                BaseChecklistService(
                    get(),
                    get(),
                    get(),
                    get(),
                )
            }

            single<AltitudeCorrectionService> { BaseAltitudeCorrectionService(get()) }

            single<DateTimeApi> { DateTimeApi(get()) }

            // An eager service with six dependencies. Building it at startup also creates each of
            // those six that is a not-yet-built single.
            single<DeviceLogService>(createdAtStart = true) {
                BaseDeviceLogService(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            single<DeviceService> {
                BaseDeviceService(
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            single<DockDefault> { BaseDockDefault(get()) }

            single<DockService> {
                BaseDockService(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            // inject() passes a Lazy, so that dependency is resolved on first use and not while
            // SelbeNexHolder itself is being built.
            single<SelbeNexHolder> {
                SelbeNexHolder(
                    inject(),
                    get(),
                    get(),
                    get()
                )
            }
            // This holder receives a plain get() rather than a Lazy. Unlike SelbeNexHolder's first
            // argument, its dependency is therefore built before the holder is.
            single<SelbeNexPlainHolder> { SelbeNexPlainHolder(get()) }

            single<DslHandler> {
                BaseDslHandler(
                    get(),
                    get(),
                    get(),
                    get()
                )
            }
            single<DsrFlightPlanService> {
                BaseDsrFlightPlanService(
                    get(),
                    get(),
                    get()
                )
            }
            single<ElevationApi> { ElevationApi(get()) }
            single<ElevationService> {
                BaseElevationService(
                    get(),
                    get(),
                    get()
                )
            }
            // EncryptionCompat receives an inclusive IntRange of versions starting at 1, with the
            // upper end chosen just below.
            single<EncryptionCompat> {
                // DJI devices and VantageVision2 are capped at version 24
                val maxVersion = if (Build.MANUFACTURER != "DJI" && DeviceKind.current !is DeviceKind.VantageVision2) {
                    // The running platform level is used only when both checks pass. For example,
                    // a device whose manufacturer string differs and whose DeviceKind.current is
                    // another kind, running SDK_INT 33, gets the range 1..33.
                    Build.VERSION.SDK_INT
                } else {
                    24
                }
                // IntRange includes both ends, so the capped branch yields exactly 1..24.
                EncryptionCompat(
                    get(),
                    IntRange(1, maxVersion)
                )
            }
            single<ExternalControlService> {
                BaseExternalControlService(
                    get(),
                    get()
                )
            }

            single<FileService>(createdAtStart = true) { BaseFileService(get()) }
            // FirmwareCompatibilityService is eager and is registered under its own class. Its
            // four arguments are resolved when the container starts.
            single<FirmwareCompatibilityService>(createdAtStart = true) { FirmwareCompatibilityService(get(), get(), get(), get()) }
            single<FlightLogApi> { FlightLogApi(get()) }
            // An eager service with seven dependencies, all resolved and built, if needed, during
            // startup.
            single<FlightLogService>(createdAtStart = true) {
                BaseFlightLogService(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            // The second argument comes from inject(), a Lazy that is resolved on first access, so
            // constructing the store does not build that dependency. The store is fetched eagerly
            // by the traffic layer inside MapService, and again each time an OpsHubMission is
            // created.
            single<FlightPathStore> {
                FlightPathStore(
                    get(),
                    inject()
                )
            }
            single<FlightPlanApi> { FlightPlanApi(get()) }
            single<FlightPlanService> {
                BaseFlightPlanService(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }
            // SafeSkyHolder is created inline and not registered. It lives only inside this
            // SafeSkyApi and cannot be obtained from the container.
            single<SafeSkyApi> {
                SafeSkyApi(
                    get(),
                    SafeSkyHolder(get())
                )
            }
            // Not eager itself, but MapService resolves it while building the traffic layer
            // service, so in practice it is created during startup.
            single<SafeSkyService> {
                SafeSkyService(
                    get(),
                    get()
                )
            }

            single<SpeakerAudioService> { BaseSpeakerAudioService(get()) }
            single<StreamDiagnosticsService> {
                BaseStreamDiagnosticsService(
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            // GlobalDefault and MapDefault are each resolved by MapService and by the traffic
            // layer call. Because both are singles, every caller shares the same instances.
            single<GlobalDefault> { BaseGlobalDefault(get()) }
            single<MapDefault> { BaseMapDefault(get()) }

            // HexHolder, like SafeSkyHolder and WeatherApiHolder, is built inline around a
            // resolved dependency and kept out of the container.
            single<HexApi> { HexApi(HexHolder(get())) }
            // HubService is eager and is requested again by MapService and by the traffic layer
            // factory call. All of them receive this same instance.
            single<HubService>(createdAtStart = true) {
                BaseHubService(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            // BaseHttpdService starts eagerly. MapService's layer manager later receives this same
            // instance.
            single<HttpdService>(createdAtStart = true) { BaseHttpdService(get(), get(), get(), get()) }

            // The holder is registered as a whole, while ArService below takes only its loader
            // property.
            single<ImageLoaderHolder> { ImageLoaderHolder(get(), get()) }

            single<MaintenanceApi> { MaintenanceApi(get()) }
            single<MaintenanceService>(createdAtStart = true) {
                BaseMaintenanceService(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }
            single<MapLayerUiService> { MapLayerUiServiceImp() }
            // MapService is eager and wires most of its graph by hand. Most collaborators come
            // from the container, but DownloadBasemapService, BaseLayerManagerService and
            // MapCacheImp are constructed here. Each ArcGisMapService therefore owns private
            // instances of those three that no other definition can resolve.
            single<MapService>(createdAtStart = true) {
                // Each get<T>() returns the container's single for T, first building it if no one
                // has resolved it yet.
                val context = get<Context>()
                val deviceService = get<DeviceService>()
                val dsrFlightPlanService = get<DsrFlightPlanService>()
                val externalControlService = get<ExternalControlService>()
                val flightPlanService = get<FlightPlanService>()
                val globalDefault = get<GlobalDefault>()
                val hubService = get<HubService>()
                val arcGisIconFactory = get<ArcGisIconFactory>()
                val networkService = get<NetworkService>()
                val systemService = get<SystemService>()
                // The traffic layer service comes from a plain function rather than the container,
                // so it is neither shared nor resolvable elsewhere. Requesting GlobalDefault,
                // SystemService, HubService and DeviceService again returns the same singles
                // already held in the locals above.
                val trafficService = createTrafficLayerService(
                    get<MapDefault>(),
                    get<GlobalDefault>(),
                    get<SystemService>(),
                    get<HubService>(),
                    get<ElevationService>(),
                    get<FlightPathStore>(),
                    get<SafeSkyService>(),
                    get<DeviceService>()
                )
                val authService = get<AuthService>()
                // Built directly, not registered. Resolving PilotDatabase here makes the database
                // part of startup, because MapService is eager.
                val downloadBasemapService = DownloadBasemapService(
                    get<AlertService>(),
                    get<PilotDatabase>()
                )
                // A second, separate consumer of AuthService and PilotDatabase. It receives the
                // same singles that MapService's other collaborators use.
                val layerManagerService = BaseLayerManagerService(
                    get<AuthService>(),
                    get<HttpdService>(),
                    get<CacheService>(),
                    get<PilotDatabase>()
                )
                val viewSourceService = get<ViewSourceService>()
                // Takes no arguments and is created fresh for each ArcGisMapService.
                val mapCacheService = MapCacheImp()
                // Arguments are positional and follow the constructor's order, not the order the
                // locals were resolved in. A new collaborator must be inserted at its constructor
                // position.
                ArcGisMapService(
                    context,
                    deviceService,
                    dsrFlightPlanService,
                    externalControlService,
                    flightPlanService,
                    hubService,
                    networkService,
                    systemService,
                    trafficService,
                    authService,
                    globalDefault,
                    arcGisIconFactory,
                    downloadBasemapService,
                    layerManagerService,
                    mapCacheService,
                    viewSourceService
                )
            }

            single<MissionApi> { MissionApi(get()) }

            single<MissionService> {
                BaseMissionService(
                    get(),
                    get()
                )
            }

            single<NetworkService> { BaseNetworkService(get()) }

            // The shared HTTP client comes from OkHttpHolder.getClient with one resolved argument.
            // Every definition that asks for OkHttpClient receives this same client.
            single<OkHttpClient> { OkHttpHolder.getClient(get()) }

            // The lambda runs each time a mission is created, not when this single is built. Its
            // get<FlightPathStore>() resolves through the scope captured by this definition and
            // returns the shared store every time.
            single<OpsHubMissionFactory> {
                OpsHubMissionFactory { opsHubMissionMetadata, hubConnection ->
                    BaseOpsHubMission(
                        opsHubMissionMetadata,
                        hubConnection,
                        get<FlightPathStore>()
                    )
                }
            }

            // Built once, from three resolved arguments, the first time anything asks for it.
            // MapService's basemap and layer services do so at startup.
            single<PilotDatabase> { PilotDatabase.buildDatabase(get(), get(), get()) }

            single<PilotUiService> {
                BasePilotUiService(
                    get(),
                    get(),
                    get()
                )
            }
            single<PluginSettingTabService> { BasePluginSettingTabService() }
            single<ProfileImportService> {
                BaseProfileImportService(
                    get(),
                    get(),
                    get()
                )
            }

            single<PushApi> { PushApi(get()) }
            single<PushService>(createdAtStart = true) {
                BasePushService(
                    get(),
                    get(),
                    get()
                )
            }

            // Each invocation calls get<ScreenSharingSession>(). Because that type is a factory,
            // every video feed gets its own new session, paired with the value passed in as it.
            single<ScreenSharingVideoFeedFactory> {
                ScreenSharingVideoFeedFactory {
                    BaseScreenSharingVideoFeed(get<ScreenSharingSession>(), it)
                }
            }

            single<Serializer>(createdAtStart = true) { JsonSerializer() }
            single<StockHardwareApi> { StockHardwareApi(get()) }
            single<StockHardwareService> {
                BaseStockHardwareService(
                    get(),
                    get(),
                    get(),
                    get()
                )
            }
            single<SystemDefault> {
                BaseSystemDefault(
                    get()
                )
            }
            // Takes no arguments and is eager, so it exists as soon as the container starts.
            // MapService and the traffic layer both use this instance.
            single<SystemService>(createdAtStart = true) { BaseSystemService() }

            single<VideoStatsExtractorService> {
                BaseVideoStatsExtractorService()
            }

            // Eager, and passed into ArcGisMapService as its last argument.
            single<ViewSourceService>(createdAtStart = true) {
                BaseViewSourceService(
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            single<WeatherApi> { WeatherApi(WeatherApiHolder(get())) }
            single<WeatherService> { BaseWeatherService(get()) }

            single<ElneViaService> {
                BaseElneViaService(
                    get(),
                    get()
                )
            }

            // AugmentedReality resolves to AugmentedRealityFacade. ArBounds and ArService are
            // registered under their own classes.
            single<AugmentedReality> {
                AugmentedRealityFacade(
                    get(),
                    get(),
                    get()
                )
            }
            single<ArDefault> { BaseArDefault(get()) }
            single<ArBounds> { ArBounds() }
            // Seven arguments are resolved by type. The eighth is the loader taken out of
            // ImageLoaderHolder, so ArService receives the loader but never the holder.
            single<ArService> {
                ArService(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get<ImageLoaderHolder>().loader,
                )
            }

            // A factory, not a single: each lookup returns a new BaseCompassCalibrationDialog, so
            // no dialog instance is ever shared between uses.
            factory<CompassCalibrationDialog> { BaseCompassCalibrationDialog() }

            // Also a factory, so every lookup creates a new session. ContextLookup receives the
            // scope resolving this session, while MissionServiceManager is the shared eager
            // single.
            factory<ScreenSharingSession> {
                ScreenSharingSession(
                    ContextLookup(this),
                    get<MissionServiceManager>()
                )
            }
        }, application.createLoggingModule()))
    }.bindArtifacts()

    /**
     * apply returns its receiver, so rootContainer ends up holding the same KoinApplication that
     * was just assigned to PilotCoreComponent.
     */
    private fun KoinApplication.bindArtifacts() = apply {
        PilotCoreComponent.koinApplication = this
    }

    /**
     * Property initializers and init blocks run in declaration order, so rootContainer is already
     * built and bound to PilotCoreComponent before startup is launched. The launch runs on the
     * main dispatcher, so startup runs after construction has been dispatched rather than
     * inside this init.
     */
    init {
        // startup receives exactly the container exposed as rootContainer. MainScope is created
        // inline and not kept in any field of this class.
        MainScope().launch { application.startup(rootContainer) }
    }
}
