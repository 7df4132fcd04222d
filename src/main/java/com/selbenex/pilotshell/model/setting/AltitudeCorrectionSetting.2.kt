package com.selbenex.pilotshell.model.setting

import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToWholeUnits
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotshell.R

/**
 * Building height is always shown in whole units of unitSystem; the signed MSL correction is
 * appended only when that correction is enabled.
 */
internal fun AltitudeCorrectionState.toDisplayResource(
    isMslCorrectionEnabled: Boolean,
    unitSystem: UnitSystem
): Resource =
    if (isMslCorrectionEnabled) {
        val mslCorrection: Int = mslCorrection.metersToWholeUnits(unitSystem)
        // Only positive values get an explicit "+"; negatives already carry "-" and zero stays
        // unsigned: 3 -> "+3", -2 -> "-2", 0 -> "0".
        val formattedMslCorrection: String =
            (if (mslCorrection > 0) "+" else "") + mslCorrection.toString()
        FormattedResource(
            when (unitSystem) {
                UnitSystem.Imperial -> R.string.settings_altitude_correction_summary_imperial
                UnitSystem.Metric -> R.string.settings_altitude_correction_summary_metric
            },
            buildingHeight.metersToWholeUnits(unitSystem),
            formattedMslCorrection
        )
    } else {
        FormattedResource(
            when (unitSystem) {
                UnitSystem.Imperial -> R.string.settings_building_height_summary_imperial
                UnitSystem.Metric -> R.string.settings_building_height_summary_metric
            },
            buildingHeight.metersToWholeUnits(unitSystem)
        )
    }
