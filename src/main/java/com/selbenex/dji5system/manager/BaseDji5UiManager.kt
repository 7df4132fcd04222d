/*
 * Turns DJI SDK device status and health callbacks, plus aircraft observables, into the shared UI
 * layer: pill buttons, setting tabs, alerts and the drone info button. Streams from accessories,
 * flight controller, remote controller, cameras and video feeds are combined into the UiManager
 * observables. Side-effect subscriptions, held in one CompositeDisposable, post alerts and add the
 * simulator tab. The ignored alert id set is shared state: the SDK callbacks and the wind
 * subscription read it, each Ignore action grows it, and the cellular subscription adds or removes
 * the weak remote ids. SDK listeners are registered at construction and released only by destroy.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.extension.isWarning
import com.selbenex.dji5system.common.extension.toAlert
import com.selbenex.dji5system.manager.type.Dji5VideoFeedManager
import com.selbenex.dji5system.model.aircraft.Dji5Aircraft
import com.selbenex.dji5system.model.flightcontroller.type.FullLedFlightController
import com.selbenex.dji5system.model.flightcontroller.type.WindWarning
import com.selbenex.dji5system.model.remotecontroller.CellularInfo
import com.selbenex.dji5system.model.setting.AccessorySettingTab
import com.selbenex.dji5system.model.setting.BatterySettingTabHost
import com.selbenex.dji5system.model.setting.CellularSettingTab
import com.selbenex.dji5system.model.setting.DroneSettingTabHost
import com.selbenex.dji5system.model.setting.LedSettingTabHost
import com.selbenex.dji5system.model.setting.ObstacleSettingTabHost
import com.selbenex.dji5system.model.setting.RadioSettingTabHost
import com.selbenex.dji5system.model.setting.RemoteSettingTabHost
import com.selbenex.dji5system.model.setting.SimulatorSettingTabHost
import com.selbenex.dji5system.ui.ConfigResource
import com.selbenex.dji5system.ui.obstacle.ObstacleRadarFragment
import com.selbenex.dji5system.ui.setting.AccessoryMountType
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.setting.tab.SettingTabHost
import com.selbenex.pilotkit.model.ui.ObstacleSystemInfoButton
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.ui.UiService
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.manager.diagnostic.DJIDeviceHealthInfo
import dji.v5.manager.diagnostic.DJIDeviceHealthInfoChangeListener
import dji.v5.manager.diagnostic.DJIDeviceStatus
import dji.v5.manager.diagnostic.DJIDeviceStatusChangeListener
import dji.v5.manager.diagnostic.DeviceHealthManager
import dji.v5.manager.diagnostic.DeviceStatusManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements UiManager for SDK v5 aircraft and also receives status and health updates as an SDK
 * listener. Every subscription starts during construction, so an instance is live as soon as it is
 * built.
 */
internal class BaseDji5UiManager(
    aircraft: Dji5Aircraft,
    private val alertService: AlertService,
    authService: AuthService,
    videoFeedManager: Dji5VideoFeedManager,
    private val uiService: UiService,
    productType: ProductType
) : UiManager, DJIDeviceStatusChangeListener, DJIDeviceHealthInfoChangeListener {

    /**
     * Status and health codes that never raise an alert. The set grows when the user taps Ignore
     * and changes with the cellular state, and suppression lasts for the life of this manager.
     */
    private val ignoredAlertIds = mutableSetOf(
        DJIDeviceStatus.AIRCRAFT_DISCONNECT.statusCode(),
        DJIDeviceStatus.CANT_TAKEOFF.statusCode(),
        DJIDeviceStatus.CANT_TAKEOFF_HMS.statusCode(),
        DJIDeviceStatus.GALE_WARNING.statusCode(),
        DJIDeviceStatus.IN_NFZ_MAX_HEIGHT.statusCode(),
        DJIDeviceStatus.MOTOR_STOP_LANDING_MODE.statusCode(),
        DJIDeviceStatus.REMOTE_DISCONNECT.statusCode(),
        DJIDeviceStatus.UNKNOWN.statusCode()
    )
    /**
     * The first config alert sets this to false. getAndSet checks and clears in one atomic step,
     * so the config alert is posted at most once even if combineLatest emits again.
     */
    private val isConfigNeeded = AtomicBoolean(true)

    /**
     * Kept outside the map so the drone info button can reference it and destroy can release it
     * even when the map leaves it out.
     */
    private val obstacleTab = ObstacleSettingTabHost(productType)
    /**
     * Keyed by SettingTabPriority ordinal, so a later put with the same ordinal would replace an
     * earlier one. The simulator tab is merged in separately by settingTabHosts.
     */
    private val baseSettingTabHosts: Map<Int, SettingTabHost> = buildMap {
        put(SettingTabPriority.Drone.ordinal, DroneSettingTabHost(productType))
        put(SettingTabPriority.Battery.ordinal, BatterySettingTabHost())
        put(SettingTabPriority.Remote.ordinal, RemoteSettingTabHost())
        put(SettingTabPriority.Radio.ordinal, RadioSettingTabHost())
        put(SettingTabPriority.Led.ordinal, LedSettingTabHost(productType))
        if (productType != ProductType.DJI_MINI_3) {
            // Obstacle settings are not offered for the DJI Mini 3.
            put(SettingTabPriority.Obstacle.ordinal, obstacleTab)
        }
    }

    private val flightController = aircraft.flightControllerManager.connected
    private val externalAccessory = aircraft.accessoryManager.externalAccessory
    private val mainAccessory = aircraft.accessoryManager.mainAccessory
    private val remoteController = aircraft.remoteControllerManager.connected
    /**
     * Starts empty and gets at most one value, added by the pilot status subscription. As a
     * BehaviorRelay it replays its latest value to each new subscriber.
     */
    private val simulatorSettingHost =
        BehaviorRelay.createDefault(Optional<Pair<Int, SimulatorSettingTabHost>>())

    /**
     * The list order is main, main secondary, external and external secondary accessory pills,
     * then the flight controller pill, then video feed pills. Missing buttons are dropped by
     * listOfNotNull. Each accessory stream falls back to an empty Optional on error, so one
     * failing accessory does not end the combined stream.
     */
    override val pillButtons: Observable<List<PillButton>> = Observable.combineLatest(
        mainAccessory.switchMap {
            // switchMap drops the old accessory's button stream whenever the accessory changes.
            it.value?.pillButton.mapNull()
        }.onErrorReturnItem(Optional()),
        mainAccessory.switchMap {
            it.value?.secondaryPillButton.orNullOptional()
        }.onErrorReturnItem(Optional()),
        externalAccessory.switchMap {
            it.value?.pillButton.mapNull()
        }.onErrorReturnItem(Optional()),
        externalAccessory.switchMap {
            it.value?.secondaryPillButton.orNullOptional()
        }.onErrorReturnItem(Optional()),
        flightController.switchMap {
            (it as? FullLedFlightController)?.pillButton.mapNull()
        },
        videoFeedManager.pillButtons
    ) { mainPill, mainSecondaryPill, externalPill, externalSecondaryPill, flight, videoFeeds ->
        listOfNotNull(
            mainPill.component1(),
            mainSecondaryPill.component1(),
            externalPill.component1(),
            externalSecondaryPill.component1(),
            flight.component1()
        ) + videoFeeds
    }

    /**
     * With the simulator tab present, the map gains an entry at its ordinal. With an empty
     * Optional, the base map is returned unchanged.
     */
    override val settingTabHosts: Observable<Map<Int, SettingTabHost>> =
        simulatorSettingHost.map { result ->
            val (priority, tab) = result.component1()
                ?: return@map baseSettingTabHosts
            baseSettingTabHosts + (priority to tab)
        }

    /**
     * The list is rebuilt whenever any input emits. Camera control tabs come first, in the map's
     * iteration order, then the host tabs, then the cellular and accessory tabs that apply.
     */
    override val settingTabs: Observable<List<SettingTab>> =  Observable.combineLatest(
        mainAccessory,
        externalAccessory,
        aircraft.cameraManager.indexToControls,
        settingTabHosts,
        remoteController.switchMap {
            it.cellularInfo
        }.distinctUntilChanged {
            it is CellularInfo.Connected
        }
    ) { mainAccessoryValue, externalAccessoryValue, indexToControl, hosts, cellularInfo ->
        val (main) = mainAccessoryValue
        val (external) = externalAccessoryValue
        buildList<SettingTab> {
            addAll(indexToControl.values.map {
                it.settingTabHost
            })
            addAll(hosts.values)
            if (cellularInfo is CellularInfo.Connected) {
                add(CellularSettingTab)
            }
            // Only accessories that implement SettingHost get a tab.
            if (main is SettingHost) {
                add(AccessorySettingTab(main, AccessoryMountType.Main))
            }
            if (external is SettingHost) {
                add(AccessorySettingTab(external, AccessoryMountType.External))
            }
        }
    }

    private val rxDisposable = CompositeDisposable(
        Observables.combineLatest(
            aircraft.cameraManager.indexToControls,
            aircraft.model,
            videoFeedManager.indexToVideoFeed.filter {
                it.isNotEmpty()
            }
        ) { indexToControl, model, videoFeeds ->
            Triple(indexToControl, model, videoFeeds.size)
        }.subscribe { (indexToControl, model, videoFeedCount) ->
            postConfigAlert(indexToControl, model, videoFeedCount)
        },
        aircraft.perceptionManager.info.map { it.state }.distinctUntilChanged().subscribe { state ->
            // The system info button is bound to the lifecycle of this manager.
            this.uiService.setDroneButton(
                ObstacleSystemInfoButton(obstacleTab, state, this.uiService))
        },
        authService.pilotStatus.withLatestFrom(simulatorSettingHost) { status, optional ->
            val (simulatorSettingHost) = optional
            // Any status other than logged in yields a null organization, so no tab is added.
            // withLatestFrom fires only on pilot status changes, not when the relay changes.
            val organization = (status as? PilotStatus.LoggedIn)?.organization
            organization to simulatorSettingHost
        }.subscribe { (organization, simulatorSettingHost) ->
            if (simulatorSettingHost != null
                || organization == null
                || !organization.canDeskFly
            ) {
                // Add the simulator tab once, and only if the organization allows desk flying.
                return@subscribe
            }
            // The non-null check above stops a second tab from being created. Once added, the tab
            // stays even after a logout.
            val tabPriority = SettingTabPriority.Simulator.ordinal
            this.simulatorSettingHost.accept(
                Optional(tabPriority to SimulatorSettingTabHost(tabPriority))
            )
        },
        flightController.switchMap {
            it.windWarning
        }.filter {
            // Other levels post nothing and do not dismiss an alert already shown.
            it == WindWarning.LEVEL_1 || it == WindWarning.LEVEL_2
        }.subscribe {
            postWindAlert(it)
        },
        remoteController.switchMap {
            it.isCellularEnabled
        }.subscribe {
            // Enabling cellular suppresses the weak remote alerts. Disabling it removes those ids
            // again, which also undoes an Ignore the user gave for them.
            if (it) {
                ignoredAlertIds.addAll(REMOTE_WEAK_IDS)
            } else {
                ignoredAlertIds.removeAll(REMOTE_WEAK_IDS)
            }
        }
    )

    /**
     * Each registration must be matched by its removal in destroy, or the SDK singletons keep a
     * reference to this manager.
     */
    init {
        DeviceHealthManager.getInstance().addDJIDeviceHealthInfoChangeListener(this)
        DeviceStatusManager.getInstance().addDJIDeviceStatusChangeListener(this)
    }

    override fun createOverlayFragment(): ObstacleRadarFragment {
        return ObstacleRadarFragment()
    }

    /**
     * Listeners are removed first so no further callbacks post alerts, then subscriptions are
     * disposed, then every tab host is destroyed.
     */
    override fun destroy() {
        DeviceHealthManager.getInstance().removeDJIDeviceHealthInfoChangeListener(this)
        DeviceStatusManager.getInstance().removeDJIDeviceStatusChangeListener(this)
        rxDisposable.dispose()
        for (tab in baseSettingTabHosts.values) {
            tab.destroy()
        }
        // For the DJI Mini 3 the obstacle tab exists but is not in the map, so it is destroyed
        // here. For other products this check avoids destroying it twice.
        if (obstacleTab !in baseSettingTabHosts.values) {
            obstacleTab.destroy()
        }
        // Only present if the pilot status subscription added the simulator tab.
        simulatorSettingHost.value?.value?.second?.destroy()
        // Clears the button set by the perception subscription.
        uiService.setDroneButton(null)
    }

    /**
     * Each entry is checked on its own. A non-warning or ignored code is skipped, and an entry
     * whose toAlert returns null posts nothing.
     */
    override fun onDeviceHealthInfoUpdate(infos: MutableList<out DJIDeviceHealthInfo>) {
        for (info in infos) {
            if (!info.warningLevel().isWarning()
                || info.informationCode() in ignoredAlertIds
            ) {
                // Only show an alert when we need to warn the user.
                continue
            }
            // Ignore adds the code to the ignored set, so later updates skip it, and dismisses the
            // shown alert by the same code.
            val infoAlert = info.toAlert(
                Alert.Action(R.string.common_ignore) {
                    ignoredAlertIds.add(info.informationCode())
                    alertService.dismissAlert(info.informationCode())
                }
            )
                ?: continue
            alertService.postAlert(infoAlert)
        }
    }

    /**
     * Only the new status is examined; the old one is unused.
     */
    override fun onDeviceStatusUpdate(
        from: DJIDeviceStatus,
        to: DJIDeviceStatus
    ) {
        val newStatusCode = to.statusCode()
        if (!to.warningLevel().isWarning() || newStatusCode in ignoredAlertIds) {
            // Only show an alert when we need to warn the user.
            return
        }
        val statusAlert = to.toAlert(
            Alert.Action(R.string.common_ignore) {
                ignoredAlertIds.add(newStatusCode)
                alertService.dismissAlert(newStatusCode)
            }
        )
            ?: return
        alertService.postAlert(statusAlert)
    }

    private fun postConfigAlert(
        indexToControl: Map<Int, Control>,
        model: String,
        videoFeedCount: Int
    ) {
        if (!isConfigNeeded.getAndSet(false)) {
            // Only need to show this alert once.
            return
        }
        // Example: one feed gives the single-sensor title with the model name. Two or more feeds
        // use ConfigResource with the controls at indices 0 and 1, either of which is null if
        // absent from the map.
        val alertTitle: Resource = if (videoFeedCount == 1) {
            FormattedResource(R.string.sensor_single, model)
        } else {
            ConfigResource(model, indexToControl[0], indexToControl[1])
        }
        // Posted as persistent under the fixed id camera_config.
        alertService.postAlert(alertTitle, "camera_config", Alert.Type.Persistent)
    }

    /**
     * Once Ignore is tapped, no further wind alerts appear for the life of this manager.
     */
    private fun postWindAlert(it: WindWarning) {
        if (WIND_WARNING_ID in ignoredAlertIds) {
            return
        }
        alertService.postAlert(
            it.toAlert(
                WIND_WARNING_ID,
                Alert.Action(R.string.common_ignore) {
                    ignoredAlertIds.add(WIND_WARNING_ID)
                    alertService.dismissAlert(WIND_WARNING_ID)
                }
            )
        )
    }

    private companion object {

        /**
         * Posting, dismissal and the ignore set all use this same id.
         */
        const val WIND_WARNING_ID = "wind_warning"

        /**
         * Added to and removed from the ignored set by the cellular subscription.
         */
        val REMOTE_WEAK_IDS = setOf(
            DJIDeviceStatus.LOW_RC_SIGNAL.statusCode(),
            "0x17000002"
        )

    }

}
