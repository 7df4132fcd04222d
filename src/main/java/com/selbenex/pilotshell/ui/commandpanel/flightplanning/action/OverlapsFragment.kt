/*
 * Binds the survey overlap controls to a flight plan view model so that each slider and switch
 * mirrors and edits one plan setting. Data flows both ways: observers push view-model values into
 * the widgets, and the widget callbacks write user changes back through the view model's setters.
 * The binding is kept in a field only so the unit-system observer can reach the sliders, and it is
 * cleared when the view is destroyed.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandSurveyOverlapsBinding
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

class OverlapsFragment : Fragment(R.layout.fragment_command_survey_overlaps) {

    /**
     * Scoped to the activity, so every fragment of that activity using this lookup shares the same
     * plan state.
     */
    private val viewModel: FlightPlanViewModel by viewModels(ownerProducer = ::requireActivity)

    private var viewBinding: FragmentCommandSurveyOverlapsBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentCommandSurveyOverlapsBinding.bind(view).also { viewBinding = it }

        viewModel.unitSystem.observe(viewLifecycleOwner, ::changeUnitSystem)

        // A null value is skipped, so the widget keeps whatever it currently shows.
        viewModel.frontOverlap.observe(viewLifecycleOwner) { binding.frontOverlapSlider.value = it ?: return@observe }
        viewModel.sideOverlap.observe(viewLifecycleOwner) { binding.sideOverlapSlider.value = it ?: return@observe }
        viewModel.surveyAngle.observe(viewLifecycleOwner) { binding.surveyAngleSlider.value = it ?: return@observe }
        // The auto switch is the inverse of allowing manual angle changes
        viewModel.allowAngleChange.observe(viewLifecycleOwner) { binding.autoSwitch.isChecked = !(it ?: return@observe) }
        viewModel.hasPerpendicular.observe(viewLifecycleOwner) { binding.threeDModeSwitch.isChecked = it ?: return@observe }
        viewModel.takePhotos.observe(viewLifecycleOwner) { binding.takePhotosSwitch.isChecked = it }

        binding.frontOverlapSlider.onChange = { viewModel.setFrontOverlap(it) }
        binding.sideOverlapSlider.onChange = { viewModel.setSideOverlap(it) }
        binding.surveyAngleSlider.onChange = { viewModel.setSurveyAngle(it) }

        // A checked auto switch locks the angle: for example, checked true disables the slider and
        // calls setAllowAngleChange(false).
        binding.autoSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.surveyAngleSlider.isEnabled = !isChecked
            viewModel.setAllowAngleChange(!isChecked)
        }
        binding.threeDModeSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setHasPerpendicular(isChecked)
        }
        binding.takePhotosSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setTakePhotos(isChecked)
        }

        // The listener runs only on later changes, so the slider's enabled state is synced here
        // with the switch's current state.
        binding.surveyAngleSlider.isEnabled = !binding.autoSwitch.isChecked
    }

    override fun onDestroyView() {
        // After this, changeUnitSystem does nothing because its safe call finds no binding.
        viewBinding = null
        super.onDestroyView()
    }

    private fun changeUnitSystem(unitSystem: UnitSystem) {
        viewBinding?.run {
            frontOverlapSlider.unitSystem = unitSystem
            sideOverlapSlider.unitSystem = unitSystem
            surveyAngleSlider.unitSystem = unitSystem
        }
    }

    companion object {
        val TAG: String = OverlapsFragment::class.java.simpleName
    }
}
