/*
 * Holds the altitude correction settings (altimeter setting, MSL correction and building height)
 * in a relay and exposes them filtered by whether the logged-in pilot's organization allows manual
 * MSL correction. Each setter reads the latest stored state, changes one part through `copy` and
 * pushes the result back. The combined stream recomputes whenever either the stored state or the
 * permission changes.
 */
package com.selbenex.pilotcore.service.altitude

import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.storage.feet
import com.selbenex.pilotkit.model.storage.toMeters
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotkit.service.auth.AuthService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import kotlin.math.roundToInt

class BaseAltitudeCorrectionService(authService: AuthService) : AltitudeCorrectionService {

    private val stateRelay = BehaviorRelay.createDefault(AltitudeCorrectionState())

    override val isMslCorrectionEnabled: Observable<Boolean> =
        authService.pilotStatus
            .map { (it as? PilotStatus.LoggedIn)?.organization?.isManualMslCorrectionEnabled == true }
            .distinctUntilChanged()

    override val altitudeCorrectionState: Observable<AltitudeCorrectionState> =
        Observable.combineLatest(
            stateRelay, isMslCorrectionEnabled
        ) { state, isEnabled ->
            if (isEnabled) state else state.copy(altimeterSettingInHg = null, mslCorrection = 0.0)
        }.distinctUntilChanged()


    override fun setAltimeterSettingInHg(value: Double?) {
        val state = stateRelay.value ?: AltitudeCorrectionState()
        if (value == null) {
            stateRelay.accept(state.copy(altimeterSettingInHg = null, mslCorrection = 0.0))
        } else if (value.isFinite() && value > 0) {
            // Rounds to two decimals, e.g. 29.876 becomes 2988 / 100.0 = 29.88.
            val altimeterSettingInHg = (value * 100).roundToInt() / 100.0
            // Uses 1000 feet per inHg below standard pressure, e.g. 29.88 gives (29.92 − 29.88) ×
            // 1000 = 40 feet, then converted to meters.
            val mslFeet = ((STANDARD_PRESSURE_IN_HG - altimeterSettingInHg) * 1000).roundToInt()
            stateRelay.accept(state.copy(altimeterSettingInHg = altimeterSettingInHg, mslCorrection = mslFeet.feet.toMeters().value))
        }
    }

    override fun setBuildingHeight(meters: Double?) {
        val state = stateRelay.value ?: AltitudeCorrectionState()
        // A null height counts as 0, and negative heights are clamped to 0.
        stateRelay.accept(state.copy(buildingHeight = (meters ?: 0.0).coerceAtLeast(0.0)))
    }

    override fun setMslCorrection(meters: Double?) {
        val state = stateRelay.value ?: AltitudeCorrectionState()
        // A manual correction clears the altimeter setting, so the two never disagree.
        stateRelay.accept(state.copy(altimeterSettingInHg = null, mslCorrection = meters ?: 0.0))
    }

    private companion object {
        const val STANDARD_PRESSURE_IN_HG = 29.92
    }
}
