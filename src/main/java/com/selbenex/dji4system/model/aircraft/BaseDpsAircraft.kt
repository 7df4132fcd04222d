/*
 * Exposes a connected DJI aircraft to the pilotkit layer: make, model, serial number, name and
 * firmware, one merged and throttled settings stream, and a single flight mode built from flight
 * controller and flight plan events. The init block wires everything up. Each flight controller
 * connection rebuilds the controller settings and starts the flight state listeners under
 * rxFcDisposable. Radio and remote controller connections rebuild their own lists, and their
 * disconnections destroy and clear them. SDK diagnostics and wind warnings become persistent
 * alerts through AlertService, and ids the pilot chose to ignore stay suppressed for the life of
 * this object. destroy tears down every manager and then rxDisposable.
 */
package com.selbenex.dji4system.model.aircraft

import com.selbenex.dji4system.Dji4SystemPlugin
import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.modelName
import com.selbenex.dji4system.common.extension.toAlert
import com.selbenex.dji4system.manager.type.DpsAccessoryManager
import com.selbenex.dji4system.manager.type.DpsBatteryManager
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.dji4system.manager.type.DpsFlyZoneManager
import com.selbenex.dji4system.manager.type.DpsGimbalManager
import com.selbenex.dji4system.manager.type.DpsRadioManager
import com.selbenex.dji4system.manager.type.DpsRemoteControllerManager
import com.selbenex.dji4system.manager.type.DpsVideoFeedManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.dji4system.model.flightcontroller.assistant.type.BottomLightAssistant
import com.selbenex.dji4system.model.flightcontroller.assistant.type.ObstacleAssistant
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.dji4system.model.sensor.camera.factory.DpsCameraFactory
import com.selbenex.dji4system.model.setting.PollingSetting
import com.selbenex.dji4system.model.setting.drone.AccessLockerSetting
import com.selbenex.dji4system.model.setting.drone.AviationAlertSetting
import com.selbenex.dji4system.model.setting.drone.ColorFormatSetting
import com.selbenex.dji4system.model.setting.drone.CompassCalibrationSetting
import com.selbenex.dji4system.model.setting.drone.FlyZonesParentSetting
import com.selbenex.dji4system.model.setting.drone.LostSignalSetting
import com.selbenex.dji4system.model.setting.drone.MaxAltitudeSetting
import com.selbenex.dji4system.model.setting.drone.PayloadLimitationSetting
import com.selbenex.dji4system.model.setting.drone.RthAltitudeSetting
import com.selbenex.dji4system.model.setting.led.BottomLightSetting
import com.selbenex.dji4system.model.setting.led.DiscreetModeSetting
import com.selbenex.dji4system.model.setting.led.FrontLedSetting
import com.selbenex.dji4system.model.setting.led.RearLedSetting
import com.selbenex.dji4system.model.setting.obstacle.ObstacleAvoidanceSetting
import com.selbenex.dji4system.model.setting.obstacle.ObstacleRadarSetting
import com.selbenex.dji4system.model.setting.radio.ChannelModeSetting
import com.selbenex.dji4system.model.setting.radio.ChannelNumberSetting
import com.selbenex.dji4system.model.setting.radio.DownlinkBandwidthSetting
import com.selbenex.dji4system.model.setting.radio.FrequencyBandSetting
import com.selbenex.dji4system.model.setting.radio.ResetChannelSetting
import com.selbenex.dji4system.model.setting.remote.C1ButtonSetting
import com.selbenex.dji4system.model.setting.remote.C2ButtonSetting
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.clear
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.Type
import com.selbenex.pilotkit.model.aircraft.AbstractAircraft
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.UiService
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.flightcontroller.FlightWindWarning
import dji.common.flightcontroller.GoHomeExecutionState
import dji.common.error.DJIError
import dji.common.flightcontroller.FlightMode as DjiFlightMode
import dji.common.product.Model
import dji.common.util.CommonCallbacks
import dji.sdk.base.DJIDiagnostics
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Owns the injected managers and releases them all in destroy; componentRelay supplies the SDK
 * aircraft used for name, model, firmware and diagnostics.
 */
class BaseDpsAircraft(
    override val accessoryManager: DpsAccessoryManager,
    override val batteryManager: DpsBatteryManager,
    override val cameraManager: DpsCameraManager,
    override val flightControllerManager: DpsFlightControllerManager,
    override val flightPlanManager: FlightPlanManager,
    override val gimbalManager: DpsGimbalManager,
    override val radioManager: DpsRadioManager,
    override val remoteControllerManager: DpsRemoteControllerManager,
    override val sensorManager: SensorManager,
    private val cameraFactory: DpsCameraFactory,
    internal val componentRelay: ComponentRelay,
    private val flyZoneManager: DpsFlyZoneManager,
    private val videoFeedManager: DpsVideoFeedManager,
    viewSourceService: ViewSourceService,
) : AbstractAircraft(viewSourceService), DpsAircraft, DpsComponent {

    /**
     * Holds the first name fetched by getAssignedName so later calls return it without another SDK
     * request; nothing here resets it.
     */
    private var cachedAssignedName: String? = null
    /**
     * Stream of connected flight controllers; each emission is handled in init and rebuilds
     * controller state.
     */
    private val flightController = flightControllerManager.connected

    /**
     * Health information ids already logged, so each new id is logged only once.
     */
    private val healthAlertIds = mutableSetOf<Long>()
    /**
     * Alert ids whose action button the pilot pressed; the post methods return early for these.
     */
    private val ignoredAlertIds = mutableSetOf<String>()
    /**
     * Diagnostic codes without a message that were already logged, so each is logged only once.
     */
    private val unknownAlertIds = mutableSetOf<Int>()

    /**
     * Each relay starts with an empty list so combineLatest in settings can emit before every
     * component has connected.
     */
    internal val flightControllerSettings: BehaviorRelay<MutableList<Setting>> = BehaviorRelay.createDefault(arrayListOf())
    private val radioSettings: BehaviorRelay<MutableList<Setting>> = BehaviorRelay.createDefault(arrayListOf())

    private val remoteControllerSettings: BehaviorRelay<MutableList<Setting>> = BehaviorRelay.createDefault(arrayListOf())


    override val make: Observable<String> = Observable.just(Dji4SystemPlugin.name)

    /**
     * Starts as a default Manual mode and is replaced on every update in
     * listenForDroneFlightState.
     */
    override val flightMode: BehaviorRelay<FlightMode> = BehaviorRelay.createDefault(FlightMode.Manual())

    /**
     * The model name is read once at construction.
     */
    override val model = Observable.just(componentRelay.aircraft.modelName)

    /**
     * switchMap drops the serial stream of the previous controller when a new one connects.
     */
    override val serialNumber = flightController.switchMap { it.serialNumber }

    /**
     * Created without a default, so subscribers receive nothing until a value is accepted.
     */
    override val cameraConfig = BehaviorRelay.create<CameraConfig>()

    /**
     * Flattens the three lists in a fixed order: flight controller, radio, then remote controller.
     * throttleLatest emits at most one list per 500 ms and keeps the latest. For example, ten
     * accepts within 200 ms give the first list at once and the last one when the window ends.
     */
    override val settings: Observable<List<Setting>> = Observable.combineLatest(
        flightControllerSettings,
        radioSettings,
        remoteControllerSettings,
        { fcSettings, radioSettings, remoteControllerSettings ->
            listOf(*fcSettings.toTypedArray(), *radioSettings.toTypedArray(), *remoteControllerSettings.toTypedArray())
        }
    ).throttleLatest(500, TimeUnit.MILLISECONDS)

    /**
     * rxDisposable holds subscriptions for the whole aircraft lifetime; rxFcDisposable holds those
     * tied to the current flight controller and is cleared on each new controller.
     */
    private val rxDisposable = CompositeDisposable()
    private val rxFcDisposable = CompositeDisposable()

    /**
     * The getter reads the SDK model on every access instead of storing it.
     */
    override val modelEnum get() = componentRelay.aircraft.model

    /**
     * Destroys every manager and the camera factory, then disposes the lifetime subscriptions.
     */
    override fun destroy() {
        sensorManager.destroy()
        accessoryManager.destroy()
        batteryManager.destroy()
        cameraFactory.destroy()
        cameraManager.destroy()
        flightControllerManager.destroy()
        flightPlanManager.destroy()
        flyZoneManager.destroy()
        gimbalManager.destroy()
        radioManager.destroy()
        remoteControllerManager.destroy()
        videoFeedManager.destroy()
        rxFcDisposable.dispose()
        rxDisposable.dispose()
    }

    /**
     * The cache is checked when this is called, and a cached name is returned directly. Otherwise
     * the SDK is asked for the name: a null name becomes a NullPointerException and an SDK failure
     * a DpsException. The request runs on the IO scheduler and fails with TimeoutException after
     * 10 seconds. On success the name is stored, and the result then passes through backoff(100).
     */
    override val assignedName: Single<String> get() = cachedAssignedName?.let { Single.just(it) } ?: Single.create<String> { emitter ->
        componentRelay.aircraft.getName(object : CommonCallbacks.CompletionCallbackWith<String> {

            override fun onSuccess(s: String?) {
                if (s == null) {
                    emitter.onError(NullPointerException())
                    return
                }
                emitter.onSuccess(s)
            }

            override fun onFailure(error: DJIError?) {
                emitter.onError(DpsException("getName", error))
            }

        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getName")))
        .doOnSuccess { cachedAssignedName = it }
        .backoff(100)

    /**
     * Reads firmwarePackageVersion synchronously and routes it through a local callback, so a null
     * value becomes a DpsException with COMMON_EXECUTION_FAILED. Scheduling and the 10 second
     * timeout work as for the name, followed by backoff(1000). The value is not stored, so each
     * call reads it again.
     */
    override val firmwareVersion get() = Single.create<String> { emitter ->
        object : CommonCallbacks.CompletionCallbackWith<String> {

            override fun onSuccess(s: String?) {
                if (s == null) {
                    emitter.onError(NullPointerException())
                    return
                }
                emitter.onSuccess(s)
            }

            override fun onFailure(error: DJIError?) {
                emitter.onError(DpsException("firmwarePackageVersion", error))
            }

        }.apply {
            val firmwarePackageVersion = componentRelay.aircraft.firmwarePackageVersion
            if (firmwarePackageVersion == null) onFailure(DJIError.COMMON_EXECUTION_FAILED) else onSuccess(
                firmwarePackageVersion
            )
        }
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("firmwarePackageVersion")))
        .backoff(1000)

    init {
        // SDK diagnostics arrive in onDiagnosticsCallback for the whole lifetime of this object.
        componentRelay.aircraft.setDiagnosticsInformationCallback(this::onDiagnosticsCallback)
        rxDisposable += flightController.subscribe { controller ->
            rxFcDisposable.clear()
            listenForDroneFlightState(controller)
            rxFcDisposable += controller.windWarning
                .filter { it == FlightWindWarning.LEVEL_1 || it == FlightWindWarning.LEVEL_2 }
                .subscribe { postWindAlert(it) }
            val settings = mutableListOf<Setting>()
            settings += MaxAltitudeSetting(controller)
            settings += RthAltitudeSetting(controller)
            settings += LostSignalSetting(controller)
            settings += CompassCalibrationSetting()
            settings += ColorFormatSetting()
            settings += AviationAlertSetting()
            settings += AccessLockerSetting(controller)
            settings += DiscreetModeSetting()
            settings += FrontLedSetting(controller)
            settings += RearLedSetting(controller)
            // Payload limitation is listed only when modelEnum is in minis.
            if (minis.contains(modelEnum)) settings += PayloadLimitationSetting(controller)
            // Created even when it is not listed, because the fly zone subscriptions below still
            // write the pilot name and zones into it.
            val flyZonesParentSetting = FlyZonesParentSetting()
            if (modelEnum != Model.DJI_AIR_2S) settings += flyZonesParentSetting
            val flightAssistant = controller.flightAssistant
            // Extra settings depend on which assistant types the flight assistant implements; one
            // assistant can add both groups.
            if (flightAssistant is ObstacleAssistant) {
                settings += ObstacleAvoidanceSetting(flightAssistant)
                settings += ObstacleRadarSetting()
            }
            if (flightAssistant is BottomLightAssistant) settings += BottomLightSetting(flightAssistant)
            // Settings still in the relay are appended after the new ones, so entries not cleared
            // by a disconnect stay in the list.
            flightControllerSettings.value?.also { existingSettings -> settings.addAll(existingSettings) }
            flightControllerSettings.accept(settings)
            // Accepting the same list instance again makes settings re-emit, so observers re-read
            // the mutated flyZonesParentSetting.
            rxFcDisposable += flyZoneManager.loggedInUser.subscribe { user ->
                flyZonesParentSetting.pilotName = user.value
                flightControllerSettings.accept(settings)
            }
            // The account status value is not used; it only triggers a re-emission.
            rxFcDisposable += flyZoneManager.accountStatus.subscribe {
                flightControllerSettings.accept(settings)
            }
            rxFcDisposable += flyZoneManager.availableCustomFlyZones.subscribe { availableZones ->
                flyZonesParentSetting.zones = availableZones
                flightControllerSettings.accept(settings)
            }
        }
        rxDisposable += flightControllerManager.disconnected.subscribe {
            // Each setting is destroyed before the relay is cleared; clearing first would lose the
            // references.
            flightControllerSettings.value?.forEach { it.destroy() }
            flightControllerSettings.clear()
        }
        // A new list is built on every radio connection and replaces the previous value.
        rxDisposable += radioManager.connected.subscribe { radio ->
            val settings = mutableListOf<Setting>().also {
                it += FrequencyBandSetting(radio)
                it += ResetChannelSetting(radio)
                it += ChannelModeSetting(radio)
                it += ChannelNumberSetting(radio)
                it += DownlinkBandwidthSetting(radio)
            }
            radioSettings.accept(settings)
        }
        rxDisposable += radioManager.disconnected.subscribe {
            radioSettings.value?.forEach { it.destroy() }
            radioSettings.clear()
        }
        // The button settings take no remote controller argument; the connection only signals that
        // they apply.
        rxDisposable += remoteControllerManager.connected.subscribe {
            val settings = mutableListOf<Setting>().also {
                it += C1ButtonSetting()
                it += C2ButtonSetting()
            }
            remoteControllerSettings.accept(settings)
        }
        rxDisposable += remoteControllerManager.disconnected.subscribe {
            remoteControllerSettings.value?.forEach { it.destroy() }
            remoteControllerSettings.clear()
        }
        // Every second, polling settings in the controller and radio lists refresh; remote
        // controller settings are not polled.
        rxDisposable += Observable.interval(1, TimeUnit.SECONDS).subscribe {
            flightControllerSettings.value?.forEach { if (it is PollingSetting) it.poll() }
            radioSettings.value?.forEach { if (it is PollingSetting) it.poll() }
        }
    }

    /**
     * Keeps state in captured local variables and rebuilds one FlightMode from all of it whenever
     * an input changes. The variables start fresh for each controller, because init calls this
     * once per connection.
     */
    private fun listenForDroneFlightState(flightController: DpsFlightController) {
        var isManual = true
        var isFlying = false
        var isLanding = false
        var isReturningToHome = false
        var flightPlanAction: FlightActionExecutionContext? = null
        var flightPlanActionState: FlightActionExecutionState? = null
        var flightPlanNextAction: FlightActionExecutionContext? = null
        var controllerFlightMode: Type = Type.Positioning
        var motorsOn = false

        // Landing wins over executing. With isReturningToHome true, isLanding true gives Landing
        // and false gives Executing. With isReturningToHome false the result is Inactive, whatever
        // isLanding is. Manual mode reports the controller mode type; autonomous mode reports the
        // flight plan actions instead.
        val update = {
            val rthMode = when {
                isReturningToHome && isLanding -> ReturnToHomeMode.Landing
                isReturningToHome && !isLanding -> ReturnToHomeMode.Executing
                else -> ReturnToHomeMode.Inactive
            }
            val flightMode = when {
                isManual -> FlightMode.Manual(isFlying, motorsOn, rthMode, controllerFlightMode)
                else -> FlightMode.Autonomous(
                    isFlying,
                    motorsOn,
                    rthMode,
                    flightPlanAction,
                    flightPlanActionState,
                    flightPlanNextAction
                )
            }
            this@BaseDpsAircraft.flightMode.accept(flightMode)
        }
        // The controller sources call update only when a value differs from the captured one.
        rxFcDisposable += flightController.motorsOn.distinctUntilChanged().subscribe {
            if (motorsOn != it) {
                motorsOn = it
                update()
            }
        }
        rxFcDisposable += flightController.isFlying.distinctUntilChanged().subscribe {
            if (isFlying != it) {
                isFlying = it
                update()
            }
        }
        // Maps the SDK flight mode to a manual flag, landing and return flags, and a mode type.
        // Transitional modes keep the current manual flag and type.
        rxFcDisposable += flightController.flightMode.distinctUntilChanged().subscribe {
            var nextIsManual = true
            var nextIsLanding = false
            var nextIsReturningToHome = false
            val nextFlightControllerFlightMode = when (it) {
                DjiFlightMode.ATTI, DjiFlightMode.GPS_ATTI, DjiFlightMode.MANUAL -> Type.Positioning
                DjiFlightMode.GPS_SPORT -> Type.Sport
                DjiFlightMode.TRIPOD -> Type.Tripod
                // Return home makes the mode autonomous and keeps the previous type.
                DjiFlightMode.GO_HOME -> {
                    nextIsManual = false
                    nextIsReturningToHome = true
                    controllerFlightMode
                }
                DjiFlightMode.ASSISTED_TAKEOFF -> {
                    nextIsManual = isManual
                    controllerFlightMode
                }
                // Landing keeps the current return flag. A landing during return to home gives
                // rthMode Landing, while a plain auto landing leaves isReturningToHome false, so
                // rthMode stays Inactive.
                DjiFlightMode.AUTO_LANDING, DjiFlightMode.CONFIRM_LANDING -> {
                    nextIsManual = isManual
                    nextIsReturningToHome = isReturningToHome
                    nextIsLanding = true
                    controllerFlightMode
                }
                DjiFlightMode.MOTORS_JUST_STARTED -> {
                    nextIsManual = isManual
                    controllerFlightMode
                }
                else -> {
                    // Any SDK mode not listed above counts as autonomous and keeps the current
                    // type.
                    nextIsManual = false
                    controllerFlightMode
                }
            }
            // update runs only if at least one of the four derived values changed.
            if (isManual != nextIsManual || isReturningToHome != nextIsReturningToHome || isLanding != nextIsLanding || controllerFlightMode != nextFlightControllerFlightMode) {
                isManual = nextIsManual
                isReturningToHome = nextIsReturningToHome
                isLanding = nextIsLanding
                controllerFlightMode = nextFlightControllerFlightMode
                update()
            }
        }
        // Return home counts as active for every state except UNKNOWN, NOT_EXECUTING and
        // COMPLETED, and GO_DOWN_TO_GROUND also sets landing. This source and the flight mode
        // source both write isLanding and isReturningToHome, so the latest event from either wins.
        rxFcDisposable += flightController.goHomeExecutionState.distinctUntilChanged().subscribe {
            val nextIsLanding = it == GoHomeExecutionState.GO_DOWN_TO_GROUND
            val nextIsReturningToHome =
                it != GoHomeExecutionState.UNKNOWN && it != GoHomeExecutionState.NOT_EXECUTING && it != GoHomeExecutionState.COMPLETED
            if (isLanding != nextIsLanding || isReturningToHome != nextIsReturningToHome) {
                isLanding = nextIsLanding
                isReturningToHome = nextIsReturningToHome
                update()
            }
        }
        // switchMap follows only the latest flight plan context, and the unwrapped value is
        // stored. Unlike the controller sources, these three call update on every emission without
        // comparing values.
        rxFcDisposable += flightPlanManager.context
            .switchMap { it.value?.currentAction.orNullOptional() }
            .subscribe {
                flightPlanAction = it.value
                update()
            }
        rxFcDisposable += flightPlanManager.context
            .switchMap { it.value?.currentActionState.orNullOptional() }
            .subscribe {
                flightPlanActionState = it.value
                update()
            }
        rxFcDisposable += flightPlanManager.context
            .switchMap { it.value?.nextAction.orNullOptional() }
            .subscribe {
                flightPlanNextAction = it.value
                update()
            }
    }

    /**
     * Skips suppressed codes and routes the compass code to its own alert; every other code builds
     * a message from reason and solution.
     */
    private fun onDiagnosticsCallback(diagnostics: List<DJIDiagnostics>) {
        diagnostics.forEach {
            if (SuppressedDiagnosticCodes.contains(it.code)) return@forEach

            when (it.code) {
                COMPASS_ABNORMAL_CODE -> postCompassAlert(it.solution)
                else -> {
                    // Reason plus solution gives the two-part message, and a reason alone gives
                    // the one-part message. A blank reason gives no message even when a solution
                    // exists.
                    val alertMessage = when {
                        it.reason.isNotBlank() && it.solution.isNotBlank() -> FormattedResource(
                            R.string.alert_dji_2,
                            it.reason,
                            it.solution,
                        )
                        it.reason.isNotBlank() -> FormattedResource(com.selbenex.pilotkit.R.string.alert_dji_1, it.reason)
                        else -> null
                    }
                    val healthInformationId = it.healthInformation?.informationId()
                    // Only the first matching branch runs. The first report of a health id with a
                    // message is only logged, and a later report of that id falls through and
                    // posts the alert. With no message, a new unknown code is logged once and
                    // repeats do nothing.
                    when {
                        healthInformationId != null && healthAlertIds.add(healthInformationId) -> log.w("Health diagnostic $healthInformationId reported")
                        alertMessage == null && unknownAlertIds.add(it.code) -> log.w("Unknown code ${it.code} reported")
                        alertMessage != null -> postSystemAlert(it.code.toString(), alertMessage)
                    }
                }
            }
        }
    }

    /**
     * Once the pilot presses Calibrate, the compass alert is not posted again for this aircraft.
     */
    private fun postCompassAlert(message: String) {
        if (ignoredAlertIds.contains(COMPASS_ABNORMAL_CODE.toString())) return
        // The action marks the compass alert as ignored, dismisses it, and opens the calibration
        // dialog by passing its class to UiService.
        val action = Alert.Action(com.selbenex.pilotkit.R.string.common_calibrate, true) {
            ignoredAlertIds.add(COMPASS_ABNORMAL_CODE.toString())
            // Services are resolved from the drone scope when one is active, otherwise from the root scope
            val alertService = scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
            alertService.dismissAlert(COMPASS_ABNORMAL_CODE.toString())
            val uiService = scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>()
            val dialog = scopeHolder.scope.get()?.get<CompassCalibrationDialog>()
                ?: getKoin().rootScope.get<CompassCalibrationDialog>()
            uiService.setDialog(dialog::class.java)
        }
        val alertService = scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
        // The alert id is the code as text, which matches the id that the action dismisses.
        alertService.postAlert(
            message,
            COMPASS_ABNORMAL_CODE.toString(),
            Alert.Type.Persistent,
            Alert.Severity.Critical,
            action = action,
        )
    }


    /**
     * Posts a persistent warning whose Ignore action suppresses that id for the rest of this
     * object's life.
     */
    private fun postSystemAlert(id: String, message: Resource) {
        if (ignoredAlertIds.contains(id)) return

        val action = Alert.Action(com.selbenex.pilotkit.R.string.common_ignore) {
            ignoredAlertIds.add(id)
            val alertService = scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
            alertService.dismissAlert(id)
        }
        val alertService = scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
        alertService.postAlert(
            message,
            id,
            Alert.Type.Persistent,
            Alert.Severity.Warning,
            action = action,
        )
    }

    /**
     * Both wind levels use the same fixed id, so one Ignore silences every later wind warning.
     */
    private fun postWindAlert(warning: FlightWindWarning) {
        if (ignoredAlertIds.contains(WIND_WARNING_ID)) return

        val action = Alert.Action(com.selbenex.pilotkit.R.string.common_ignore) {
            ignoredAlertIds.add(WIND_WARNING_ID)
            val alertService = scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
            alertService.dismissAlert(WIND_WARNING_ID)
        }

        val alertService = scopeHolder.scope.get()?.get<AlertService>() ?: getKoin().rootScope.get<AlertService>()
        alertService.postAlert(warning.toAlert(WIND_WARNING_ID, action))
    }

    private companion object {
        /**
         * Diagnostic codes are compared as Int, and alert ids use their string form.
         */
        const val COMPASS_ABNORMAL_CODE = 8015
        const val WIND_WARNING_ID = "wind_warning"

        // Diagnostic codes that never raise an alert
        val SuppressedDiagnosticCodes = intArrayOf(0, 7001, 7003, 8012, 10010, 10016, 11001, 11002)
    }
}
