/*
 * Declares the remote controller contract for this system, adding transmission mode reads and
 * writes, as a Single and a Completable, to the joystick, remote controller and destroy contracts.
 */
package com.selbenex.ixteto20system.model.remotecontroller

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.VideoTransMissionModeEnum
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.JoystickRemoteController

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface Ixteto20RemoteController : Destroyable, JoystickRemoteController, RemoteController {
    fun getTransmissionMode(): Single<VideoTransMissionModeEnum>
    fun setTransmissionMode(mode: VideoTransMissionModeEnum): Completable
}
