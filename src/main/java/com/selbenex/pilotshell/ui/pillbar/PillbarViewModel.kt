/*
 * Builds LiveData for the pill bar from two service streams fetched through Koin's get. One value
 * is the pill list, which mixes system pill buttons with buttons for inactive view sources. The
 * other is the primary view source. Both draw on the same view source config.
 */
package com.selbenex.pilotshell.ui.pillbar

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ui.pill.ExpandablePillButton
import com.selbenex.pilotkit.model.ui.pill.PillButtonWithOverlay
import com.selbenex.pilotkit.model.ui.pill.ViewSourcePillButton
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.pillbar.ExpandablePill
import com.selbenex.pilotshell.model.pillbar.Pill
import com.selbenex.pilotshell.model.pillbar.PillWithOverlay
import com.selbenex.pilotshell.model.pillbar.SystemPill
import com.selbenex.pilotshell.model.pillbar.ViewSourcePill
import io.reactivex.rxjava3.core.Observable
import org.koin.core.get

class PillbarViewModel : ViewModel(), PilotShellComponent {

    /**
     * combineLatest emits once both streams have a value, then on each change of either. switchMap
     * drops the previous system's button stream, and any state other than Connected gives an empty
     * list, leaving only view source pills. The stable sortedBy keeps system buttons ahead of view
     * source buttons at equal priority. Any button type not matched in the when becomes a
     * SystemPill.
     */
    val pills = Observable.combineLatest(
        get<SystemService>().systemState.switchMap {
            (it as? SystemState.Connected)?.system?.pillButtons ?: Observable.just(listOf())
        }, get<ViewSourceService>().viewSourceConfig.map { it.inactive }
    ) { pillButtons, viewSources ->
        pillButtons.plus(viewSources.map { ViewSourcePillButton(it) })
            .sortedBy { it.priority }
            .map { pillButton ->
                when (pillButton) {
                    is ViewSourcePillButton -> ViewSourcePill(pillButton)
                    is ExpandablePillButton -> ExpandablePill(pillButton)
                    is PillButtonWithOverlay -> PillWithOverlay(pillButton)
                    else -> SystemPill(pillButton)
                }
            } as List<Pill>
    }
        .toLiveData()

    val primarySource: LiveData<ViewSource> = get<ViewSourceService>()
        .viewSourceConfig
        .map { it.primary }
        .toLiveData()

    /**
     * Only forwards the source to the service; this class changes pills and primarySource solely
     * through later viewSourceConfig emissions.
     */
    fun swapPrimaryInactive(source: ViewSource) {
        get<ViewSourceService>().swapPrimarySource(source)
    }
}
