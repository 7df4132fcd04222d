/*
 * Narrows a remote controller to the cellular kind: the safe cast keeps the controller when it is
 * a CellularRemoteController and wraps null for any other type.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.CellularRemoteController

import io.reactivex.rxjava3.functions.Function

object CellularRemoteControllerMapper : Function<RemoteController, Optional<CellularRemoteController>> {
    override fun apply(remoteController: RemoteController): Optional<CellularRemoteController>
            = Optional(remoteController as? CellularRemoteController)
}
