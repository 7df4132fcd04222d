/*
 * Exposes the connected remote controller's signal readings to the UI and opens the general
 * settings dialog on a chosen tab. Every reading starts from the shared remote stream, which
 * follows the controller of the current Connected system state.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.remotecontroller.type.CellularRemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.RadioRemoteController
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.setting.GeneralSettingDialog
import org.koin.core.get

class DroneSystemInfoViewModel : ViewModel(), PilotShellComponent {

    /**
     * Only Connected states pass, and switchMap drops the previous manager's stream whenever a new
     * connected state arrives.
     */
    private val remote = get<SystemService>().systemState
        .ofType(SystemState.Connected::class.java)
        .switchMap {
            val remoteControllerManager = it.system.aircraft.remoteControllerManager
            remoteControllerManager.connected
        }

    val cellularLevel = remote
        .switchMap {
            (it as? CellularRemoteController)
                ?.cellularLevel
                ?.map {
                    // The signal may be null, so its level is wrapped in an Optional instead of
                    // being emitted bare.
                    val (signal) = it
                    Optional(signal?.level)
                }
                .orNullOptional()
        }
        .toDistinctLiveData()

    /**
     * For a controller that is not a RadioRemoteController, the safe cast gives null, which
     * mapNull receives.
     */
    val frequency = remote
        .switchMap {
            (it as? RadioRemoteController)
                ?.frequency
                .mapNull()
        }
        .toDistinctLiveData()

    val remoteLevel = remote
        .switchMap { it.remoteLevel }
        .map { it.level }
        .toDistinctLiveData()

    val videoLevel = remote
        .switchMap { it.videoLevel }
        .map { it.level }
        .toDistinctLiveData()

    fun navigateCellular() {
        get<PilotUiService>().setDialog(GeneralSettingDialog::class.java, bundleOf().apply {
            // The tab name travels in the bundle handed to setDialog together with the dialog
            // class.
            putString("tab", "cellular")
        })
    }

    fun navigateRadio() {
        get<PilotUiService>().setDialog(GeneralSettingDialog::class.java, bundleOf().apply {
            putString("tab", "radio")
        })
    }
}
