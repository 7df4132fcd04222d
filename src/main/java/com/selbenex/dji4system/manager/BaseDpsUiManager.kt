/*
 * Keeps the aircraft system's setting tabs, pill buttons, drone button and camera-configuration
 * alert in step with what the aircraft reports as connected. The constructor subscribes to the
 * device streams and collects every subscription in one composite, which destroy disposes. Tabs
 * made on connect are remembered per device so the same instance can be removed on disconnect.
 * Each camera configuration read from the radio drives the alert, the bandwidth pill button and
 * the bandwidth tab, in that order.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.manager.type.DpsUiManager
import com.selbenex.dji4system.model.aircraft.DpsAircraft
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.dji4system.model.setting.accessory.AccessorySettingTab
import com.selbenex.dji4system.model.setting.bandwidth.BandwidthSettingTab
import com.selbenex.dji4system.model.setting.obstacle.ObstacleSettingTab
import com.selbenex.dji4system.model.setting.sensor.SensorSettingTab
import com.selbenex.dji4system.ui.ConfigDualResource
import com.selbenex.dji4system.ui.ConfigManyResource
import com.selbenex.dji4system.ui.pill.BandwidthPillButton
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.mapOnError
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.ObstacleSystemInfoButton
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.ui.UiService

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables

import java.util.concurrent.atomic.AtomicBoolean

class BaseDpsUiManager(
    aircraft: DpsAircraft,
    private val alertService: AlertService,
    private val uiService: UiService,
    private val system: DpsAircraftSystem
) : DpsUiManager {
    /**
     * Assigned once in init and holds every stream subscription, so disposing it ends all updates
     * at once.
     */
    private val rxDisposable: CompositeDisposable

    /**
     * Keeps the exact tab added for each accessory or camera so a disconnect removes that object;
     * reconnecting an equal key replaces the entry.
     */
    private val accessoryToTab: MutableMap<Accessory, SettingTab> = mutableMapOf()
    private val cameraToTab: MutableMap<DpsCamera, SettingTab> = mutableMapOf()

    /**
     * Read and cleared in one getAndSet, so two config emissions racing on different threads
     * cannot both pass the check.
     */
    private val isConfigNeeded: AtomicBoolean = AtomicBoolean(true)

    init {
        // Accessories that are not SettingHost instances are filtered out of both the connect and
        // disconnect streams and never get a tab.
        rxDisposable = CompositeDisposable(
            aircraft.accessoryManager.connected
                .filter { it is SettingHost }
                .subscribe { accessory ->
                    AccessorySettingTab(accessory.name, accessory.id)
                    .let { tab ->
                        accessoryToTab[accessory] = tab
                        system.addSettingTab(tab)
                    }
                },
            aircraft.accessoryManager.disconnected
                .filter { it is SettingHost }
                .subscribe { accessory ->
                    accessoryToTab[accessory]?.let {
                        system.removeSettingTab(it)
                    }
                },
            aircraft.cameraManager.connected.subscribe { camera ->
                SensorSettingTab(camera)
                .let { tab ->
                    cameraToTab[camera] = tab
                    system.addSettingTab(tab)
                }
            },
            aircraft.cameraManager.disconnected.subscribe { camera ->
                cameraToTab[camera]?.let {
                    system.removeSettingTab(it)
                }
            },
            aircraft.flightControllerManager.connected
                .switchMap { it.flightAssistant?.obstacleAvoidanceState.orNever() }
                .distinctUntilChanged()
                .subscribe {
                    // switchMap follows only the latest connected flight controller, and
                    // distinctUntilChanged rebuilds the drone button only when the obstacle state
                    // actually changes.
                    ObstacleSystemInfoButton(
                        ObstacleSettingTab,
                        it,
                        uiService
                    )
                    .let(uiService::setDroneButton)
                },
            aircraft.flightControllerManager.disconnected.subscribe {
                // Clears both pill buttons by id and the drone button, whatever was shown before.
                system.removePillButton(BANDWIDTH_ID)
                system.removePillButton(BEACON_ID)
                uiService.setDroneButton(null)
            },
            Observables.combineLatest(
                aircraft.model,
                aircraft.radioManager.connected,
                aircraft.sensorManager.connected
            )
            .switchMapSingle { (model, radio, _) ->
                radio.cameraConfig.mapOnError().map { model to it }
            }
            .subscribe { (model, configOptional) ->
                configOptional.value?.let { config ->
                    postConfigAlert(model, config)
                    // combineLatest re-emits when the model, radio or sensor stream emits, and
                    // switchMapSingle drops a pending config read once a newer combination
                    // arrives, so only the latest config reaches these calls; an empty result
                    // changes nothing.
                    setBandwidthPillButton(config)
                    setBandwidthSettingTab(config)
                }
            }
        )
    }

    /**
     * Tabs and buttons already handed to the system or UI service are left in place.
     */
    override fun destroy() {
        rxDisposable.dispose()
    }

    private fun postConfigAlert(model: String, config: CameraConfig) {
        if (!isConfigNeeded.getAndSet(false)) return // Post the config alert at most once

        // Single gets a formatted string with the model; Dual and Many get resources built from
        // the model and the whole config.
        val resource = when (config) {
            CameraConfig.Single -> FormattedResource(R.string.sensor_single, model)
            is CameraConfig.Dual -> ConfigDualResource(model, config)
            is CameraConfig.Many -> ConfigManyResource(model, config)
        }
        alertService.postAlert(resource, CONFIG_ID, Alert.Type.Persistent)
    }

    private fun setBandwidthPillButton(config: CameraConfig) {
        when (config) {
            is CameraConfig.Many -> {
                // LeftRight is labelled with the FPV string, LeftFpv with the right camera's
                // shortName and RightFpv with the left camera's.
                when (config) {
                    is CameraConfig.Many.LeftRight -> LocalizedResource(R.string.sensor_fpv)
                    is CameraConfig.Many.LeftFpv -> StringResource(config.right.shortName)
                    is CameraConfig.Many.RightFpv -> StringResource(config.left.shortName)
                }.let {
                    system.addPillButton(
                        BANDWIDTH_ID,
                        BandwidthPillButton(it)
                    )
                }
            }
            else -> system.removePillButton(BANDWIDTH_ID)
        }
    }

    private fun setBandwidthSettingTab(config: CameraConfig) {
        // Dual and Many both add the one shared BandwidthSettingTab; only Single removes it, so
        // going from Many to Dual keeps the tab while the pill button is removed.
        when (config) {
            is CameraConfig.Dual,
            is CameraConfig.Many -> system.addSettingTab(BandwidthSettingTab)
            else -> system.removeSettingTab(BandwidthSettingTab)
        }
    }

    private companion object {
        const val BEACON_ID = "beacon"
        const val CONFIG_ID = "camera_config"
        const val BANDWIDTH_ID = "bandwidth"
    }
}
