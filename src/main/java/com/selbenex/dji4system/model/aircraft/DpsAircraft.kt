/*
 * Describes a DJI-backed aircraft as a bundle of per-subsystem managers plus the SDK model enum, a
 * settings stream and a camera configuration stream. BaseDpsAircraftSystem reads the flight and
 * remote controller managers for connection state, forwards settings and destroys the aircraft on
 * teardown.
 */
package com.selbenex.dji4system.model.aircraft

import com.selbenex.dji4system.manager.type.DpsAccessoryManager
import com.selbenex.dji4system.manager.type.DpsBatteryManager
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.dji4system.manager.type.DpsGimbalManager
import com.selbenex.dji4system.manager.type.DpsRadioManager
import com.selbenex.dji4system.manager.type.DpsRemoteControllerManager
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.setting.type.Setting

import dji.common.product.Model

import io.reactivex.rxjava3.core.Observable

interface DpsAircraft : Aircraft, Destroyable {

    val settings: Observable<out List<Setting>>

    val accessoryManager: DpsAccessoryManager
    override val batteryManager: DpsBatteryManager
    val radioManager: DpsRadioManager
    override val gimbalManager: DpsGimbalManager
    override val cameraManager: DpsCameraManager
    override val flightControllerManager: DpsFlightControllerManager
    override val remoteControllerManager: DpsRemoteControllerManager

    /**
     * Checked against minis to decide whether an obstacle radar overlay is shown.
     */
    val modelEnum: Model

    val cameraConfig: Observable<CameraConfig>
}
