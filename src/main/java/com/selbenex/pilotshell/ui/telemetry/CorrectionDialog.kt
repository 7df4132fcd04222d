/*
 * Shows an altitude correction notice whose text follows the view model's details. The confirm
 * button only closes the dialog, while the second button closes it and opens the correction
 * settings. The text picks its wording by correction state and unit system.
 */
package com.selbenex.pilotshell.ui.telemetry

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToWholeUnits
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogAltitudeCorrectionBinding

class CorrectionDialog : AbstractDialog(R.layout.dialog_altitude_correction) {

    private val viewModel: CorrectionViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogAltitudeCorrectionBinding.bind(view)

        binding.actionButton.setText(com.selbenex.pilotkit.R.string.common_okay)
        binding.actionButton.onClick { dismiss() }

        binding.cancelButton.setText(R.string.telemetry_altitude_correction_adjust)
        // The cancel slot is reused as an adjust action, so it does more than dismiss.
        binding.cancelButton.onClick {
            dismiss()
            viewModel.navigateCorrection()
        }

        binding.titleText.setText(R.string.settings_altitude_correction)

        // Observed with the view lifecycle, so updates stop when the view is destroyed; the Triple
        // unpacks in the view model's order.
        viewModel.details.observe(viewLifecycleOwner) { (correctionEnabled, state, system) ->
            val height = state.buildingHeight.metersToWholeUnits(system)
            binding.descriptionText.text = if (correctionEnabled) {
                val correction = state.mslCorrection.metersToWholeUnits(system)
                // This when is an expression, so it must cover every UnitSystem; a new unit would
                // stop this from compiling until a string is added.
                getString(when (system) {
                    UnitSystem.Metric -> R.string.telemetry_altitude_correction_details_metric
                    UnitSystem.Imperial -> R.string.telemetry_altitude_correction_details_imperial
                }, height, correction)
            } else {
                getString(when (system) {
                    UnitSystem.Metric -> R.string.telemetry_building_height_details_metric
                    UnitSystem.Imperial -> R.string.telemetry_building_height_details_imperial
                }, height)
            }
        }
    }
}
