/*
 * Turns an aircraft's reactive streams into UI state for the pilot screen: setting tabs, accessory
 * pill buttons, the drone button and alerts. Construction subscribes to the aircraft model,
 * battery, flight controller and accessory streams, and keeps every subscription in one
 * CompositeDisposable. destroy() then disposes them, tears down the fixed tab hosts and clears the
 * drone button. The six fixed tab hosts are built once and shared by settingTabs, settingTabHosts
 * and destroy(). System alerts get an Ignore action whose ids are remembered, so repeats with
 * those ids are dropped.
 */
package com.selbenex.ixteto15system.manager

import com.selbenex.ixteto15system.common.extension.toAlerts
import com.selbenex.ixteto15system.model.accessory.Spotlight
import com.selbenex.ixteto15system.model.aircraft.Ixteto15Aircraft
import com.selbenex.ixteto15system.model.flightcontroller.type.ObstacleRadarFlightController
import com.selbenex.ixteto15system.model.setting.AccessorySettingTab
import com.selbenex.ixteto15system.model.setting.BatterySettingTabHost
import com.selbenex.ixteto15system.model.setting.DroneSettingTabHost
import com.selbenex.ixteto15system.model.setting.LedSettingTabHost
import com.selbenex.ixteto15system.model.setting.ObstacleSettingTabHost
import com.selbenex.ixteto15system.model.setting.RadioSettingTabHost
import com.selbenex.ixteto15system.model.setting.RemoteSettingTabHost
import com.selbenex.ixteto15system.ui.obstacle.ObstacleRadarFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.setting.tab.SettingTabHost
import com.selbenex.pilotkit.model.ui.ObstacleSystemInfoButton
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.ui.UiService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.toObservable
import java.util.concurrent.atomic.AtomicBoolean

class BaseIxteto15UiManager(
    aircraft: Ixteto15Aircraft,
    private val alertService: AlertService,
    private val uiService: UiService
) : UiManager {

    /**
     * These streams are switchMapped below, so only the latest connected battery or flight
     * controller feeds alerts and buttons.
     */
    private val battery = aircraft.batteryManager.connected
    private val flightController = aircraft.flightControllerManager.connected

    /**
     * Filled only by the Ignore action in postSystemAlert and never cleared, so an ignored id
     * stays muted for the manager's lifetime.
     */
    private val ignoredAlertIds = mutableSetOf<String>()

    /**
     * getAndSet(false) flips this on the first model emission, so the configuration alert is
     * posted once even if the model emits again.
     */
    private val isConfigNeeded = AtomicBoolean(true)

    /**
     * Held as a field so the drone button refers to the same obstacle host instance that sits in
     * idToHosts.
     */
    private val obstacleTab = ObstacleSettingTabHost()

    /**
     * Keyed by SettingTabPriority ordinal, so each fixed host appears once and shares its key with
     * its priority.
     */
    private val idToHosts: Map<Int, SettingTabHost> = mapOf(
        SettingTabPriority.Drone.ordinal to DroneSettingTabHost(),
        SettingTabPriority.Battery.ordinal to BatterySettingTabHost(),
        SettingTabPriority.Obstacle.ordinal to obstacleTab,
        SettingTabPriority.Remote.ordinal to RemoteSettingTabHost(),
        SettingTabPriority.Radio.ordinal to RadioSettingTabHost(),
        SettingTabPriority.Led.ordinal to LedSettingTabHost()
    )

    /* Public Properties */

    override val pillButtons: Observable<List<PillButton>> =
        aircraft.accessoryManager.accessory.switchMap { optional ->
            optional.component1()?.pillButton.mapNull()
        }.map { listOfNotNull(it.component1()) }

    /**
     * combineLatest emits only after both the accessory and the camera controls have emitted, then
     * rebuilds on each change. The order is the accessory tab, then one tab per camera control,
     * then the six fixed hosts.
     */
    override val settingTabs: Observable<List<SettingTab>> = Observable.combineLatest(
        aircraft.accessoryManager.accessory,
        aircraft.cameraManager.indexToControls,
        BiFunction { (accessory): Optional<Accessory>, controls: Map<Int, HostControl> ->
            buildList<SettingTab> {
                // An empty Optional destructures to null, which fails the SettingHost check and
                // adds no accessory tab.
                if (accessory is SettingHost) add(AccessorySettingTab(accessory))
                addAll(controls.values.map { it.settingTabHost })
                addAll(idToHosts.values)
            }
        }
    )

    /**
     * Emits the fixed map once and completes; camera and accessory tabs are not included.
     */
    override val settingTabHosts: Observable<Map<Int, SettingTabHost>> = Observable
        .just(idToHosts)

    /**
     * The spotlight chain pairs consecutive motorsOn values with buffer(2, 1). For example, [true,
     * false] passes the filter while [false, true] does not. It then reads the current accessory
     * once; a Spotlight reports isEnabled once, any other accessory yields false.
     */
    private val rxDisposable = CompositeDisposable(
        // Alert: Configuration
        aircraft.model.subscribe { postConfigAlert(it) },
        // Alerts: Battery
        battery
            .switchMap { it.batteryInfo }
            .switchMap { it.toAlerts().toObservable() }
            .subscribe { postSystemAlert(it) },
        // Alerts: Fly Controller
        flightController
            .switchMap { it.flyStatus }
            .flatMap { it.toAlerts().toObservable() }
            .subscribe { postSystemAlert(it) },
        // Drone Button
        flightController
            .switchMap<ObstacleAvoidanceState> { (it as ObstacleRadarFlightController).obstacleAvoidanceState }
            .distinctUntilChanged()
            .subscribe { uiService.setDroneButton(ObstacleSystemInfoButton(obstacleTab, it, uiService)) },
        // Spotlight Alert
        // Only checked when the motors switch from on to off
        flightController
            .switchMap { (it as FlightController).motorsOn }
            .buffer(2, 1)
            .filter { (last, curr) -> last && !curr }
            .switchMap { aircraft.accessoryManager.accessory.take(1) }
            .switchMap { (accessory) -> (accessory as? Spotlight)?.isEnabled?.take(1) ?: Observable.just(false) }
            .subscribe { if (it) postSpotlightAlert() }
    )

    /* UI Manager */

    override fun createOverlayFragment() = ObstacleRadarFragment()

    /**
     * Disposing first stops streams from posting alerts or resetting the drone button after the
     * hosts are destroyed and the button is cleared.
     */
    override fun destroy() {
        rxDisposable.dispose()
        idToHosts.forEach { it.value.destroy() }
        uiService.setDroneButton(null)
    }

    /**
     * The model string fills the sensor_single resource, and the alert uses the fixed id
     * camera_config.
     */
    private fun postConfigAlert(model: String) {
        if (!isConfigNeeded.getAndSet(false)) return

        val title = FormattedResource(R.string.sensor_single, model)
        alertService.postAlert(title, "camera_config", Alert.Type.Persistent)
    }

    /**
     * Posted on every on-to-off motor change that finds an enabled spotlight, always under the
     * same spotlight_shutdown id.
     */
    private fun postSpotlightAlert() {
        alertService.postAlert(
            R.string.alert_spotlight_shutdown,
            "spotlight_shutdown",
            Alert.Type.Persistent,
            Alert.Severity.Warning
        )
    }

    /**
     * A copy of the alert carries the Ignore action; tapping it records the id and dismisses it,
     * and later alerts with that id return here early.
     */
    private fun postSystemAlert(alert: Alert) {
        if (ignoredAlertIds.contains(alert.id)) return

        val action = Alert.Action(R.string.common_ignore) {
            ignoredAlertIds += alert.id
            alertService.dismissAlert(alert.id)
        }
        val ignorableAlert = alert.copy(action = action)
        alertService.postAlert(ignorableAlert)
    }

}
