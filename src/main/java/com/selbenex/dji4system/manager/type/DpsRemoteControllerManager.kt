/*
 * Declares the remote controller manager, which adds a connection stream and selection of which
 * gimbal index the controller drives.
 */
package com.selbenex.dji4system.manager.type

import com.selbenex.dji4system.model.remotecontroller.DpsRemoteController
import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface DpsRemoteControllerManager : RemoteControllerManager<DpsRemoteController> {
    val isConnected: Observable<Boolean>
    /**
     * A Single yields one index per subscription, so callers must subscribe again to see later
     * changes.
     */
    val controllingGimbal: Single<Int>
    fun setControllingGimbal(index: Int): Completable
}
