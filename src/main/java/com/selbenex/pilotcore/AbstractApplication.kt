/*
 * Serves as the abstract Android Application base: it installs an Rx error handler and builds an
 * ANR watchdog during construction, then starts the watchdog and initialises time-zone data in
 * onCreate. It builds scoped Koin containers whose service module forwards nearly every lookup to
 * the root container of `app`. It also intercepts receiver registration: the first call registers
 * `usbReceiver` for the USB state action, and any caller filter holding that action loses it, with
 * the caller handed to `usbReceiver` instead. Unregistering goes through `usbReceiver` and then
 * the platform, and memory warnings are only logged.
 */
package com.selbenex.pilotcore

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.isMedicProcess
import com.selbenex.pilotcore.model.flightplanning.TakePhotosCapableDelegate
import com.selbenex.pilotcore.model.log.flight.BaseFlightLogger
import com.selbenex.pilotcore.receiver.UsbReceiver
import com.selbenex.pilotcore.service.anr.AnrWatchDog
import com.selbenex.pilotcore.service.anr.AppendingCrashlyticsAnrListener
import com.selbenex.pilotkit.App
import com.selbenex.pilotkit.ar.ArDefault
import com.selbenex.pilotkit.ar.AugmentedReality
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.manager.background.MissionServiceManager
import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.flightplanning.TakePhotosCapable
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.log.Log
import com.selbenex.pilotkit.model.qep.QepStatusManager
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeedFactory
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotkit.service.app.AppInstallService
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.audio.SpeakerAudioService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.caching.CacheService
import com.selbenex.pilotkit.service.checklist.ChecklistService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.httpd.HttpdService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.log.DeviceLogService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.mission.MissionService
import com.selbenex.pilotkit.service.plugin.PluginSettingTabService
import com.selbenex.pilotkit.service.system.FileService
import com.selbenex.pilotkit.service.system.FlightLogService
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.service.video.StreamDiagnosticsService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.storage.MapDefault
import com.selbenex.pilotkit.storage.SystemDefault
import com.encryptioncompat.EncryptionCompat
import com.jakewharton.threetenabp.AndroidThreeTen
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import okhttp3.OkHttpClient
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * Subclasses must supply `usbReceiver`; the Koin and log members below come from
 * PilotCoreComponent.
 */
abstract class AbstractApplication : Application(), PilotCoreComponent {
    /**
     * One object serves as the watchdog's interceptor, listener and recovery listener.
     */
    private val anrListener: AppendingCrashlyticsAnrListener
    private val anrWatchDog: AnrWatchDog
    /**
     * Stays true until the first registerReceiver call registers `usbReceiver`, so that receiver
     * is added to the platform at most once.
     */
    private var usbUnregistered: Boolean

    /**
     * Every container made by createScopedDi is appended here; nothing in this class removes one.
     */
    internal val scopedContainers: MutableList<KoinApplication> = ArrayList()

    /**
     * Built on first access, so the service-module lambdas touch it only when a definition is
     * actually resolved.
     */
    val app: App by lazy {
        AbstractApplicationApp(this)
    }

    /**
     * Each request builds a new BaseFlightLogger, and the aircraft and scheduler must be passed as
     * parameters in that order. QepStatusManager is optional: with no definition, the logger gets
     * null, while every other `get()` throws if its type is missing.
     */
    internal fun createLoggingModule(): Module = module {
        factory<PilotLogger<*>> { (aircraft: Aircraft, scheduler: Scheduler) ->
            BaseFlightLogger(
                alertService = get(),
                authService = get(),
                checklistService = get(),
                missionService = get(),
                deviceService = get(),
                externalControlService = get(),
                hubService = get(),
                qepStatusManager = getOrNull<QepStatusManager>(),
                context = get(),
                videoStatsExtractorService = get(),
                altitudeCorrectionService = get(),
                aircraft = aircraft,
                scheduler = scheduler,
            )

        }
    }

    /**
     * Each `single` asks the root container's root scope and caches the first result in this
     * scoped container, so later lookups here return that same instance.
     */
    private fun createServiceModule(): Module = module {
        single<Activity> {
            app.rootContainer.koin.rootScope.get()
        }
        single<AlertService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<AppService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<AppInstallService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<AuthService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<AugmentedReality> {
            app.rootContainer.koin.rootScope.get()
        }
        single<ArDefault> {
            app.rootContainer.koin.rootScope.get()
        }
        single<MissionServiceManager> {
            app.rootContainer.koin.rootScope.get()
        }
        single<CacheService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<ChecklistService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<AltitudeCorrectionService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<Context> {
            app.rootContainer.koin.rootScope.get()
        }
        single<DeviceLogService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<DeviceService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<DockService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<ElevationService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<EncryptionCompat> {
            app.rootContainer.koin.rootScope.get()
        }
        single<ExternalControlService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<FileService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<FlightLogService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<FlightPathStore> {
            app.rootContainer.koin.rootScope.get()
        }
        single<FlightPlanService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<SpeakerAudioService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<StreamDiagnosticsService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<GlobalDefault> {
            app.rootContainer.koin.rootScope.get()
        }
        single<MapDefault> {
            app.rootContainer.koin.rootScope.get()
        }
        single<HttpdService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<HubService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<ImageLoaderHolder> {
            app.rootContainer.koin.rootScope.get()
        }
        single<MapService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<MissionService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<OkHttpClient> {
            app.rootContainer.koin.rootScope.get()
        }
        single<PluginSettingTabService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<Serializer> {
            app.rootContainer.koin.rootScope.get()
        }
        single<SystemDefault> {
            app.rootContainer.koin.rootScope.get()
        }
        single<SystemService> {
            app.rootContainer.koin.rootScope.get()
        }
        // Resolved from the root as PilotUiService, so the root must define that concrete type; a
        // root definition of only UiService would not satisfy this lookup.
        single<UiService> {
            app.rootContainer.koin.rootScope.get<PilotUiService>()
        }
        single<VideoStatsExtractorService> {
            app.rootContainer.koin.rootScope.get()
        }
        single<ViewSourceService> {
            app.rootContainer.koin.rootScope.get()
        }
        // region Controllers
        factory<CompassCalibrationDialog> {
            app.rootContainer.koin.rootScope.get()
        }
        // endregion
        // region Special, exceptional
        single<ScreenSharingVideoFeedFactory> {
            app.rootContainer.koin.rootScope.get()
        }
        // This is not taken from the root: every request gets a fresh delegate.
        factory<TakePhotosCapable> {
            TakePhotosCapableDelegate()
        }
        // endregion
    }

    init {
        // Runs inside the constructor, before the Rx handler and watchdog are set up.
        Threads.onApplicationInstantiation()

        // Errors that reach RxJava's global handler are dropped; with no handler set, RxJava would
        // pass them to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer())
        anrListener = AppendingCrashlyticsAnrListener()
        // Configured here but not started until onCreate.
        anrWatchDog = AnrWatchDog(1000)
            .setReportMainThreadOnly()
            .setAnrInterceptor(anrListener)
            .setAnrListener(anrListener)
            .setAnrRecoveryListener(anrListener)
        // Starts true so the first registration, through either overload, also registers
        // `usbReceiver`.
        usbUnregistered = true
    }

    private fun logInitError(application: AbstractApplication, throwable: Throwable) {
        // Logs at error level through the given application's log rather than through `this`.
        application.log.e(throwable = throwable)
    }

    override fun onCreate() {
        super.onCreate()
        // In the process where isMedicProcess is true, the watchdog never starts; AndroidThreeTen
        // is still initialised in every process.
        if (!isMedicProcess()) {
            anrWatchDog.start()
        }

        AndroidThreeTen.init(this)
    }

    protected abstract val usbReceiver: UsbReceiver

    /**
     * The caller's filter is changed in place before the platform sees it. For example, with
     * actions {USB_STATE, X}, the caller is handed to `usbReceiver` and registered with the
     * platform for X only. With only USB_STATE, it is registered with an empty action list.
     */
    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter, flags: Int): Intent? {
        if (usbUnregistered) {
            // `usbReceiver` is registered with the same flags as the call that triggered it.
            super.registerReceiver(usbReceiver, IntentFilter(USB_STATE_FILTER), flags)
            usbUnregistered = false
        }

        // A null receiver skips the USB handling but is still passed on to the platform.
        receiver?.also {
            registerUsbReceiver(it, filter)
        }

        return super.registerReceiver(receiver, filter, flags)
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter): Intent? {
        // On API 33 and above, this overload delegates with RECEIVER_NOT_EXPORTED, so both
        // `usbReceiver` and the caller are registered as not exported; below 33, no flags are
        // used.
        if (Build.VERSION.SDK_INT >= 33) {
            return registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
        }

        if (usbUnregistered) {
            super.registerReceiver(usbReceiver, IntentFilter(USB_STATE_FILTER))
            usbUnregistered = false
        }

        receiver?.also {
            registerUsbReceiver(it, filter)
        }

        return super.registerReceiver(receiver, filter)
    }

    /**
     * `usbReceiver` drops the receiver from its own list first. The platform call works even for
     * USB-only receivers, because they were still registered with the platform, albeit with a
     * stripped filter.
     */
    override fun unregisterReceiver(receiver: BroadcastReceiver) {
        usbReceiver.unregisterReceiver(receiver)
        super.unregisterReceiver(receiver)
    }

    /**
     * Each call builds a new container from fresh module instances and records it; the modules go
     * into this standalone application, not into PilotCoreComponent's container.
     */
    fun createScopedDi(): KoinApplication {
        return koinApplication {
            modules(listOf(createLoggingModule(), createServiceModule()))
        }.also {
            scopedContainers.add(it)
        }
    }

    /**
     * These overrides only forward to the PilotCoreComponent defaults, so behaviour is the same as
     * not overriding them.
     */
    override fun getKoin(): Koin = super.getKoin()

    override val koinApplication: KoinApplication
        get() = super.koinApplication

    override val log: Log
        get() = super.log

    override fun loadModule(module: Module) {
        super.loadModule(module)
    }

    override fun loadModules(modules: List<Module>) {
        super.loadModules(modules)
    }

    override fun unloadModule(module: Module) {
        super.unloadModule(module)
    }

    override fun unloadModules(modules: List<Module>) {
        super.unloadModules(modules)
    }

    override fun unloadModules(vararg modules: Module) {
        super.unloadModules(*modules)
    }

    private fun registerUsbReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // The iterator walks the caller's filter, and `remove` deletes the USB action from that
        // same IntentFilter object.
        val iterator = filter.actionsIterator()
        while (iterator.hasNext()) {
            // Every matching entry registers the receiver with `usbReceiver`, so a filter listing
            // the action twice registers it twice.
            if (iterator.next() == USB_STATE_FILTER) {
                usbReceiver.registerReceiver(receiver)
                iterator.remove()
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Nothing is freed here; the callback is only recorded in the log.
        DsLog.e("Trim or be killed", tag = "LowMemory")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The platform's trim level is logged as its raw integer.
        DsLog.e("requested to trim memory $level", tag = "LowMemory")
    }

    /**
     * Reports at ERROR level only and forwards every message to this application's log under the
     * "Koin" tag, ignoring the level it is given.
     */
    private inner class DsLogger : Logger(Level.ERROR) {
        override fun log(level: Level, msg: String) {
            this@AbstractApplication.log.e(msg, tag = "Koin")
        }
    }

    private companion object {
        /**
         * The same action string both builds `usbReceiver`'s filter and is stripped from caller
         * filters.
         */
        @Deprecated("Deprecated")
        const val USB_STATE_FILTER = "android.hardware.usb.action.USB_STATE"
    }

}
