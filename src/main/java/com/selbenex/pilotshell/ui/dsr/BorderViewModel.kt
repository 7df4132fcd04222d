/*
 * Merges three service streams into one CriticalInfo value for the border fragment. combineLatest
 * emits only after every source has emitted once, then again whenever any of them emits, and the
 * result is exposed as LiveData through toDistinctLiveData.
 */
package com.selbenex.pilotshell.ui.dsr

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.systeminfo.CriticalInfo
import io.reactivex.rxjava3.core.Observable
import org.koin.core.get

class BorderViewModel : ViewModel(), PilotShellComponent {

    val criticalInfo: LiveData<CriticalInfo> = run {
        val flowable = Observable.combineLatest(
            get<ExternalControlService>().criticalFlightMessage.orNullOptional(),
            get<HubService>().activeSite,
            get<SystemService>().systemState
        ) { (message), (site), state ->
            when {
                // A disconnected state gives None even when both a message and a site are present.
                state is SystemState.Disconnected -> CriticalInfo.None
                // Remote needs both a message and an active site, and either one missing gives
                // None.
                message != null && site != null -> CriticalInfo.Remote(message)
                else -> CriticalInfo.None
            }
        }
        flowable.toDistinctLiveData()
    }
}
