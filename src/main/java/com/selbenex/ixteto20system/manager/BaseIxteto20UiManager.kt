/*
 * Supplies the Ixteto20 aircraft's UI pieces to the shared UI layer: pill buttons, setting tabs,
 * the obstacle radar overlay and alerts. Subscriptions start during construction and all go into
 * one CompositeDisposable. Flight controller warnings become alerts the user can ignore, and the
 * first model value posts a single persistent sensor alert. Flight mode and obstacle avoidance
 * together drive the drone button. Calling destroy disposes the subscriptions, destroys the fixed
 * tab hosts and clears the drone button.
 */
package com.selbenex.ixteto20system.manager

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.GearLevelEnum
import com.selbenex.ixteto20system.common.extension.toAlerts
import com.selbenex.ixteto20system.model.aircraft.Ixteto20Aircraft
import com.selbenex.ixteto20system.model.setting.BatterySettingTabHost
import com.selbenex.ixteto20system.model.setting.DroneSettingTabHost
import com.selbenex.ixteto20system.model.setting.LedSettingTabHost
import com.selbenex.ixteto20system.model.setting.ObstacleSettingTabHost
import com.selbenex.ixteto20system.model.setting.RadioSettingTabHost
import com.selbenex.ixteto20system.model.setting.RemoteSettingTabHost
import com.selbenex.ixteto20system.ui.obstacle.ObstacleRadarFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.flightcontroller.type.BeaconFlightController
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTabHost
import com.selbenex.pilotkit.model.ui.ObstacleSystemInfoButton
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.ui.UiService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.toObservable
import java.util.concurrent.atomic.AtomicBoolean

class BaseIxteto20UiManager(
    aircraft: Ixteto20Aircraft,
    private val alertService: AlertService,
    private val uiService: UiService
) : UiManager {

    /**
     * Emits only after both sources have emitted once; listOfNotNull drops null entries, so the
     * list holds zero, one or two buttons.
     */
    override val pillButtons: Observable<List<PillButton>> = Observable.combineLatest(
        aircraft.accessoryManager.accessory.switchMap { it.value?.pillButton.mapNull() },
        aircraft.flightControllerManager.connected.switchMap { (it as? BeaconFlightController)?.pillButton.mapNull() }
    ) { responseButton, recordingButton ->
        listOfNotNull(responseButton.component1(), recordingButton.component1())
    }

    /**
     * Never cleared, so an ignored alert id stays suppressed for as long as this manager lives.
     */
    private val ignoredAlertIds: MutableSet<String> = mutableSetOf()

    /**
     * getAndSet checks and clears the flag in one atomic step, so the sensor alert is posted once
     * even if the model emits again.
     */
    private val isConfigNeeded = AtomicBoolean(true)

    /**
     * switchMap drops the previous controller's warnings when the connected controller changes;
     * flatMap turns each warning list into separate alerts.
     */
    private val rxDisposable = CompositeDisposable(
        aircraft.flightControllerManager.connected
            .switchMap { it.warningAtoms }
            .flatMap { it.toAlerts().toObservable() }
            .subscribe(::postSystemAlert),
        aircraft.model.subscribe(::postConfigAlert)
    )
    override fun createOverlayFragment(): ObstacleRadarFragment = ObstacleRadarFragment()

    private fun postConfigAlert(model: String) {
        // For example, the first model emission posts the alert and sets the flag to false; every
        // later emission returns here.
        if (!isConfigNeeded.getAndSet(false)) return

        val message = FormattedResource(R.string.sensor_single, model)

        alertService.postAlert(message, "camera_config", Alert.Type.Persistent)
    }

    private fun postSystemAlert(alert: Alert) {
        if (alert.id in ignoredAlertIds) return

        // Replaces the alert's action with Ignore; tapping it records the id so later emissions
        // with the same id are skipped, then dismisses the alert currently shown.
        alertService.postAlert(alert.copy(action = Alert.Action(R.string.common_ignore) {
            ignoredAlertIds.add(alert.id)
            alertService.dismissAlert(alert.id)
        }))
    }

    private val flightController = aircraft.flightControllerManager.connected

    private val obstacleTab = ObstacleSettingTabHost()

    /**
     * Keyed by SettingTabPriority ordinal; mapOf keeps insertion order, so the values iterate
     * Drone, Battery, Obstacle, Remote, Radio, Led.
     */
    private val idToHosts: Map<Int, SettingTabHost> = mapOf(
        SettingTabPriority.Drone.ordinal to DroneSettingTabHost(),
        SettingTabPriority.Battery.ordinal to BatterySettingTabHost(),
        SettingTabPriority.Obstacle.ordinal to obstacleTab,
        SettingTabPriority.Remote.ordinal to RemoteSettingTabHost(),
        SettingTabPriority.Radio.ordinal to RadioSettingTabHost(),
        SettingTabPriority.Led.ordinal to LedSettingTabHost()
    )

    /**
     * Rebuilt on each indexToControls emission: camera control tabs come first, then the six fixed
     * hosts.
     */
    override val settingTabs: Observable<List<SettingTabHost>> = aircraft.cameraManager.indexToControls.map {
        buildList {
            for (control in it.values) add(control.settingTabHost)
            addAll(idToHosts.values)
        }
    }

    override val settingTabHosts: Observable<Map<Int, SettingTabHost>> = Observable.just(idToHosts)

    override fun destroy() {
        rxDisposable.dispose()
        idToHosts.values.forEach { it.destroy() }

        // Runs after dispose, so no late flight mode emission can set the button again.
        uiService.setDroneButton(null)
    }

    /**
     * Must stay below flightController and obstacleTab, because property initializers and init
     * blocks run in declaration order and both are used here.
     */
    init {
        rxDisposable.add(
            Observables.combineLatest(
                flightController.switchMap { it.flightMode },
                aircraft.perceptionManager.isObstacleAvoidanceEnabled
            ).subscribe { (flightMode, obstacleAvoid) ->
                // Obstacle avoidance is inactive in sport mode
                val state = if (flightMode != GearLevelEnum.SPORT && obstacleAvoid) {
                    ObstacleAvoidanceState.Full
                } else {
                    ObstacleAvoidanceState.None
                }

                // For example, NORMAL with avoidance enabled gives Full; SPORT, or avoidance
                // disabled, gives None. A new button is built on every combined emission.
                uiService.setDroneButton(ObstacleSystemInfoButton(obstacleTab, state, uiService))
            }
        )
    }
}
