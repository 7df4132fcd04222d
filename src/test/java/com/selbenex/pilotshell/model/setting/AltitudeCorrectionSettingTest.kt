package com.selbenex.pilotshell.model.setting

import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotshell.R
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The altitude correction summary: building height in whole units of the pilot's system, with the
 * signed MSL correction only while that correction is enabled.
 */
class AltitudeCorrectionSettingTest {

    private val state = AltitudeCorrectionState(mslCorrection = 3.0, buildingHeight = 10.0)

    @Test
    fun disabledCorrectionShowsOnlyTheBuildingHeight() {
        assertEquals(
            FormattedResource(R.string.settings_building_height_summary_metric, 10),
            state.toDisplayResource(isMslCorrectionEnabled = false, unitSystem = UnitSystem.Metric)
        )
    }

    @Test
    fun enabledCorrectionAddsItWithItsSignInThePilotsUnits() {
        assertEquals(
            FormattedResource(R.string.settings_altitude_correction_summary_metric, 10, "+3"),
            state.toDisplayResource(true, UnitSystem.Metric)
        )
        // 10 m is 33 ft and -2 m is -7 ft, each rounded to a whole foot.
        assertEquals(
            FormattedResource(R.string.settings_altitude_correction_summary_imperial, 33, "-7"),
            state.copy(mslCorrection = -2.0).toDisplayResource(true, UnitSystem.Imperial)
        )
    }

    @Test
    fun zeroCorrectionCarriesNoSign() {
        assertEquals(
            FormattedResource(R.string.settings_altitude_correction_summary_metric, 10, "0"),
            state.copy(mslCorrection = 0.0).toDisplayResource(true, UnitSystem.Metric)
        )
    }
}
