/*
 * Specializes RemoteControllerManager for Dji5RemoteController and adds isConnected, a stream of
 * the controller's connection status.
 */
package com.selbenex.dji5system.manager.type

import com.selbenex.dji5system.model.remotecontroller.Dji5RemoteController
import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager
import io.reactivex.rxjava3.core.Observable

interface Dji5RemoteControllerManager :
    RemoteControllerManager<Dji5RemoteController> {


    val isConnected: Observable<Boolean>
}
