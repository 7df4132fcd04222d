/*
 * Combines connection, joystick and remote-controller contracts with reading and choosing which
 * gimbal, by integer index, the controller steers.
 */
package com.selbenex.dji4system.model.remotecontroller

import com.selbenex.pilotkit.common.Connectable
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.JoystickRemoteController

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface DpsRemoteController :
    Connectable,
    JoystickRemoteController,
    RemoteController {

    val controllingGimbal: Single<Int>

    fun setControllingGimbal(index: Int): Completable
}
