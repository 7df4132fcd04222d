/*
 * Builds an aircraft object for the DJI 5 system from injected managers and exposes its identity
 * and flight state as RxJava streams. Several streams derive from the connected camera and flight
 * controller streams. The flight mode stream merges flight plan context with flight controller
 * flags into a single Autonomous or Manual value. Site policies are pushed to the battery manager
 * as a sequence of completables that post alerts on failure. `destroy` tears down the listed
 * managers in a fixed order.
 */
package com.selbenex.dji5system.model.aircraft

import com.selbenex.dji5system.Dji5SystemPlugin
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.manager.type.Dji5AccessoryManager
import com.selbenex.dji5system.manager.type.Dji5BatteryManager
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.manager.type.Dji5GimbalManager
import com.selbenex.dji5system.manager.type.Dji5PerceptionManager
import com.selbenex.dji5system.manager.type.Dji5RemoteControllerManager
import com.selbenex.dji5system.manager.type.Dji5VideoFeedManager
import com.selbenex.dji5system.model.flightplanning.Dji5MetadataManager
import com.selbenex.dji5system.model.sensor.camera.M30Camera
import com.selbenex.dji5system.model.sensor.camera.M3eCamera
import com.selbenex.dji5system.model.sensor.camera.M4eCamera
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.aircraft.AbstractAircraft
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.system.ViewSourceService
import dji.sdk.keyvalue.key.ProductKey
import dji.sdk.keyvalue.value.product.ProductType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.math.roundToInt

/**
 * `productType` and `viewSourceService` are only used during construction: the first selects the
 * model stream, and the second is passed to the superclass.
 */
class BaseDji5Aircraft(
    override val accessoryManager: Dji5AccessoryManager,
    override val batteryManager: Dji5BatteryManager,
    override val cameraManager: Dji5CameraManager,
    override val flightControllerManager: Dji5FlightControllerManager,
    override val flightPlanManager: FlightPlanManager,
    override val gimbalManager: Dji5GimbalManager,
    override val metadataManager: Dji5MetadataManager,
    override val perceptionManager: Dji5PerceptionManager,
    override val remoteControllerManager: Dji5RemoteControllerManager,
    override val sensorManager: SensorManager,
    override val videoFeedManager: Dji5VideoFeedManager,
    private val alertService: AlertService,
    productType: ProductType,
    viewSourceService: ViewSourceService
) : AbstractAircraft(viewSourceService), Dji5Aircraft {

    /**
     * This is a constant stream that emits the plugin name once.
     */
    override val make =
        Observable.just(Dji5SystemPlugin.name)!!

    /**
     * The model stream maps over this to tell camera variants apart within a product series.
     */
    private val camera =
        cameraManager.connected

    /**
     * Every flag in `flightMode` and the serial number switch onto whichever flight controller
     * this emits last, dropping the previous controller's streams.
     */
    private val flightController =
        flightControllerManager.connected

    /**
     * `combineLatest` emits nothing until all nine sources have emitted at least once, then
     * re-evaluates whenever any one changes. `replay(1).refCount()` shares one upstream
     * subscription among subscribers, and late subscribers get the last mode.
     */
    override val flightMode =
        Observable.combineLatest(
            flightPlanManager.context.switchMap{ context -> (context.value?.currentAction).orNullOptional() },
            flightPlanManager.context.switchMap{ context -> (context.value?.currentActionState).orNullOptional() },
            flightPlanManager.context.switchMap{ context -> (context.value?.nextAction).orNullOptional() },
            flightController.switchMap{ flightController -> flightController.flightType },
            flightController.switchMap{ flightController -> flightController.isFlying },
            flightController.switchMap{ flightController -> flightController.isRth },
            flightController.switchMap{ flightController -> flightController.isLanding },
            flightController.switchMap{ flightController -> flightController.isRunningFlightPlan },
            flightController.switchMap{ flightController -> flightController.motorsOn },
            { currentAction, currentActionState, nextAction, flightType, flying, nativeRth, landing, planRunning, motorsOn ->

                val (_currentAction) = currentAction
                val (_currentActionState) = currentActionState
                val (_nextAction) = nextAction

                // Descending only counts toward landing below when the motors are on and the
                // plan's home action is running.
                val descending = (_currentActionState == FlightActionExecutionState.Descending)

                // A landing flag with the motors off is not treated as landing.
                val actualLanding = landing && motorsOn

                // the flight plan is executing its home action
                val homeActionRunning = (_currentAction is HomeActionExecutionContext) && planRunning

                // For example, with motors on, a `HomeActionExecutionContext` as the current
                // action, `planRunning` true and the state `Descending`, this is true, so `rth`
                // becomes Landing.
                val descendingHome = descending && motorsOn && homeActionRunning

                // Landing is checked before Executing, so a native RTH that is also landing
                // reports Landing. With the motors off, every branch except a landing one falls
                // through to Inactive.
                val rth = if(actualLanding || descendingHome) {
                    ReturnToHomeMode.Landing
                } else if(motorsOn && (nativeRth || homeActionRunning)) {
                    ReturnToHomeMode.Executing
                } else {
                    ReturnToHomeMode.Inactive
                }

                // Motors on plus a landing, native RTH or running plan gives Autonomous. Otherwise
                // the result is Manual, even when `rth` is not Inactive.
                if(motorsOn && (actualLanding || nativeRth || planRunning)) {


                    // Only the autonomous mode carries the plan's current action, its state and
                    // the next action.
                    FlightMode.Autonomous(
                        flying,
                        motorsOn,
                        rth,
                        _currentAction,
                        _currentActionState,
                        _nextAction
                    )
                } else {
                    // The manual mode carries the controller's flight type instead of plan
                    // actions.
                    FlightMode.Manual(
                        flying,
                        motorsOn,
                        rth,
                        flightType
                    )
                }

            }
        )
            .replay(1)
            .refCount()!!

    /**
     * Series that share one product type are split by checking the camera's concrete class. Any
     * camera that is not the listed class yields the other variant name. Types not listed map to a
     * fixed "Unknown Aircraft" string.
     */
    override val model =
        when(productType) {

            ProductType.DJI_MATRICE_4_SERIES ->
                camera.map { camera ->
                    if(camera is M4eCamera) {
                        "Matrice 4E"
                    } else {
                        "Matrice 4T"
                    }
                }

            ProductType.DJI_MATRICE_4D_SERIES ->
                camera.map { camera ->
                    if(camera is M4eCamera) {
                        "Matrice 4D"
                    } else {
                        "Matrice 4TD"
                    }
                }

            ProductType.DJI_MAVIC_3_ENTERPRISE_SERIES ->
                camera.map { camera ->

                    if(camera is M3eCamera) {
                        "Mavic 3 Enterprise"
                    } else {
                        "Mavic 3 Thermal"
                    }
                }

            ProductType.M30_SERIES ->
                camera.map { camera ->
                    if(camera is M30Camera) {
                        "Matrice 30"
                    } else {
                        "Matrice 30T"
                    }
                }

            ProductType.M300_RTK ->
                Observable.just("Matrice 300 RTK")

            ProductType.M350_RTK ->
                Observable.just("Matrice 350 RTK")

            ProductType.DJI_MATRICE_400 ->
                Observable.just("Matrice 400")

            ProductType.DJI_MINI_3_PRO ->
                Observable.just("Mini 3 Pro")

            ProductType.DJI_MINI_4_PRO ->
                Observable.just("Mini 4 Pro")

            ProductType.DJI_MINI_3 ->
                Observable.just("Mini 3")

            else ->
                Observable.just("Unknown Aircraft")
        }!!

    /**
     * The serial number is re-read from each newly connected flight controller.
     */
    override val serialNumber =
        flightController.switchMap{ state -> state.serialNumber }!!

    /**
     * Only settings present on the site are sent to the battery manager. If the site defines none
     * of them, the list stays empty and the returned Completable completes at once.
     */
    override fun applySitePolicy(site: DsrSite): Completable {

        val completables = ArrayList<Completable>()
        // Thresholds are rounded to whole numbers, so for example 24.6 becomes 25.
        val lowBatteryThreshold = site.seriousLowBatteryWarningThreshold?.roundToInt()
        val batteryWarningThreshold = site.lowBatteryWarningThreshold?.roundToInt()
        val smartRth = site.smartRth

        // Both thresholds must be present, or neither is sent.
        if((lowBatteryThreshold != null) && (batteryWarningThreshold != null)) {

            // critical battery threshold
            completables.add(batteryManager.setThresholdCritical(lowBatteryThreshold)
                .doOnError {
                    // The alert is posted as a side effect, and the error still propagates to the
                    // caller.
                    alertService.postAlert(
                        R.string.alert_dsr_critical_policy,
                        "dsr_critical_policy",
                        Alert.Type.Persistent,
                        Alert.Severity.Critical
                    )
                })

            // low battery threshold
            completables.add(batteryManager.setThresholdLow(batteryWarningThreshold)
                .doOnError {
                    alertService.postAlert(
                        R.string.alert_dsr_low_policy,
                        "dsr_low_policy",
                        Alert.Type.Persistent,
                        Alert.Severity.Critical
                    )
                }
            )
        }

        // Smart RTH is applied independently of the thresholds.
        if(smartRth != null) {

            // smart RTH
            completables.add(batteryManager.setSmartRth(smartRth)
                .doOnComplete {

                    // A warning is posted only after a successful disable.
                    if(!smartRth) {
                        alertService.postAlert(
                            R.string.alert_dsr_rth_disabled,
                            "dsr_rth_disabled",
                            severity = Alert.Severity.Warning
                        )
                    }
                }
                .doOnError {
                    alertService.postAlert(
                        R.string.alert_dsr_rth_policy,
                        "dsr_rth_policy",
                        Alert.Type.Persistent,
                        Alert.Severity.Critical
                    )
                }
            )
        }

        // Completables run one after another. A failure does not stop later ones; the errors are
        // reported once all have finished.
        return Completable.concatDelayError(
            completables
        )
    }

    /**
     * Because of the getter, every access builds a new Single. The observed version is prefixed
     * with "V".
     */
    override val firmwareVersion: Single<String> get() =
            ProductKey.KeyFirmwareVersion.observe().map { version -> "V$version" }.toSingle()

    /**
     * Each manager named below has `destroy` called on it, in this order.
     */
    override fun destroy() {

        flightPlanManager.destroy()
        metadataManager.destroy()
        sensorManager.destroy()
        gimbalManager.destroy()
        batteryManager.destroy()
        cameraManager.destroy()
        flightControllerManager.destroy()
        perceptionManager.destroy()
        remoteControllerManager.destroy()
        videoFeedManager.destroy()
    }
}
