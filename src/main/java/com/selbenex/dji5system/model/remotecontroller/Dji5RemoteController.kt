/*
 * Declares the remote controller contract for this module by combining pilotkit's joystick, radio
 * and cellular controller types with DJI air-link and cellular settings. Current values are
 * exposed as Observables and changes are requested through methods returning Completable.
 */
package com.selbenex.dji5system.model.remotecontroller

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.CellularRemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.JoystickRemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.RadioRemoteController

import dji.sdk.keyvalue.value.airlink.Bandwidth
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode
import dji.sdk.keyvalue.value.airlink.FrequencyBand
import dji.v5.manager.aircraft.lte.LTEPrivatizationServerInfo

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Dji5RemoteController :
    RemoteController,
    JoystickRemoteController,
    RadioRemoteController,
    CellularRemoteController,
    Destroyable {

    /**
     * Each property streams values of the matching DJI SDK type, which the setter of the same name
     * takes as its argument.
     */
    val cellularInfo: Observable<CellularInfo>
    val bandwidth: Observable<Bandwidth>
    val channelMode: Observable<ChannelSelectionMode>
    val frequencyBand: Observable<FrequencyBand>
    val supportedFrequencies: Observable<List<Int>>
    /**
     * Lists the bands the controller offers, as opposed to frequencyBand, which streams the band
     * currently in use.
     */
    val supportedFrequencyBands: Observable<List<FrequencyBand>>

    fun setCellularEnabled(enabled: Boolean): Completable
    /**
     * The argument is nullable, so callers may pass no server description at all.
     */
    fun setCellularServer(info: LTEPrivatizationServerInfo?): Completable
    fun setChannelMode(mode: ChannelSelectionMode): Completable
    fun setBandwidth(bandwidth: Bandwidth): Completable
    fun setFrequencyBand(band: FrequencyBand): Completable
    fun setFrequency(frequency: Int): Completable
    fun resetChannel(): Completable
}
