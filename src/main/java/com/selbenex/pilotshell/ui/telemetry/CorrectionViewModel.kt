/*
 * Joins the correction switch, correction state and length unit setting into one LiveData for the
 * correction dialog, and sends the user to the matching settings tab.
 */
package com.selbenex.pilotshell.ui.telemetry

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.setting.AppSettingTabHost
import com.selbenex.pilotshell.ui.setting.GeneralSettingDialog
import io.reactivex.rxjava3.core.Observable

class CorrectionViewModel : ViewModel(), PilotShellComponent {

    /**
     * combineLatest emits nothing until all three sources have produced a value, then a fresh
     * Triple whenever any of them changes; the services come from the Koin root scope when the
     * view model is created.
     */
    val details: LiveData<Triple<Boolean, AltitudeCorrectionState, UnitSystem>> = Observable.combineLatest(
        getKoin().rootScope.get<AltitudeCorrectionService>().isMslCorrectionEnabled,
        getKoin().rootScope.get<AltitudeCorrectionService>().altitudeCorrectionState,
        getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem
    ) { enabled, state, system -> Triple(enabled, state, system) }
        .toDistinctLiveData()

    fun navigateCorrection() {
        // The tab id and the altitude_correction key are plain bundle values, unchecked at compile
        // time.
        getKoin().rootScope.get<PilotUiService>().setDialog(GeneralSettingDialog::class.java, bundleOf(
            "tab" to AppSettingTabHost.id,
            "setting" to "altitude_correction"
        ))
    }
}
