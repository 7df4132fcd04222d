/*
 * Binds the survey adjustment sliders and the terrain-follow switch to a FlightPlanViewModel
 * shared with the host activity. Values flow both ways: view model LiveData sets the widgets, and
 * slider onChange callbacks or the switch listener push user edits back. A unit system change
 * recomputes every slider range from the latest drone constraint and switches the sliders' units.
 * Each drone constraint emission re-registers a capture-distance observer that resets the speed
 * range. The binding is held only between onViewCreated and onDestroyView, and both range helpers
 * do nothing outside that window.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.roundToDotOne
import com.selbenex.pilotkit.common.extension.roundToDotZero
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.cmToIn
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.storage.mpsToMph
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandSurveyAdjustmentsBinding
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel
import kotlin.math.max

class AdjustmentsFragment : Fragment(R.layout.fragment_command_survey_adjustments) {

    companion object {
        val TAG: String = AdjustmentsFragment::class.java.simpleName
    }

    /**
     * Scoped to the activity, so this fragment shares one view model instance with other fragments
     * of the same activity.
     */
    private val viewModel: FlightPlanViewModel by viewModels(ownerProducer = {requireActivity()})
    private var viewBinding: FragmentCommandSurveyAdjustmentsBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is kept in a field so changeUnitSystem and updateConstraints can reach the
        // views from observer callbacks.
        val binding = FragmentCommandSurveyAdjustmentsBinding.bind(view).also { viewBinding = it }
        with(binding) {
            speedSlider.setStepSize(1.0f)
            altitudeSlider.setStepSize(1.0f)
            gsdSlider.setStepSize(0.1f)
            // These observers use viewLifecycleOwner, so they fire only once the view is started.
            // By then the roundIt and onChange assignments below have run.
            viewModel.unitSystem.observe(viewLifecycleOwner) { changeUnitSystem(it) }
            viewModel.speed.observe(viewLifecycleOwner) { speed ->
                speed?.let { speedSlider.setValue(it) }
            }
            viewModel.altitude.observe(viewLifecycleOwner) { altitude ->
                altitude?.let { altitudeSlider.setValue(it) }
            }
            viewModel.gsd.observe(viewLifecycleOwner) { gsd ->
                gsd?.let { gsdSlider.setValue(it) }
            }
            viewModel.gimbalAngle.observe(viewLifecycleOwner) { angle ->
                gimbalSlider.value = angle
            }
            viewModel.terrainFollow.observe(viewLifecycleOwner) {
                terrainFollowSwitch.isChecked = it
            }
            // Each emission pairs a unit system with a constraint, and both are captured by the
            // capture-distance observer registered inside.
            viewModel.droneConstraint.observe(viewLifecycleOwner) { (units, constraint) ->
                updateConstraints(constraint, units)
                // Re-apply the speed slider range whenever the capture distance changes
                viewModel.captureDistance.removeObservers(viewLifecycleOwner)
                // The removal above keeps exactly one capture-distance observer, bound to the
                // latest units and constraint rather than stale ones.
                viewModel.captureDistance.observe(viewLifecycleOwner) { distance ->
                    val atSpeed = distance.second
                    val max = constraint.maximumVelocity
                    // Keeps the range from inverting. With minimum 0.2 and maximum 10, min becomes
                    // 0.5; with minimum 12 and maximum 10, min becomes 10.
                    val min =
                        if (max < constraint.minimumVelocity) max
                        else max(constraint.minimumVelocity, 0.5f)
                    when (units) {
                        UnitSystem.Metric -> {
                            // When distance.second is true, the range is reset only if the maximum
                            // differs from the slider's current upper bound. Otherwise it is reset
                            // unconditionally.
                            if (atSpeed) {
                                if (max != speedSlider.valueTo) {
                                    speedSlider.setValueRange(min.roundToDotZero(), max.roundToDotZero())
                                }
                            } else {
                                speedSlider.setValueRange(min.roundToDotZero(), constraint.maximumVelocity.roundToDotZero())
                            }
                        }
                        UnitSystem.Imperial -> {
                            if (atSpeed) {
                                val mphMax = max.mpsToMph().toFloat()
                                // Rounds the mph maximum with the slider's own roundIt before
                                // comparing it with valueTo, which holds the displayed imperial
                                // bound.
                                val rmax = (speedSlider.roundIt(mphMax))
                                if (rmax != speedSlider.valueTo) {
                                    speedSlider.setValueRange(min.mpsToMph().toFloat().roundToDotZero(), max.mpsToMph().toFloat().roundToDotZero())
                                }
                            } else {
                                // Same lower bound as the metric branch, converted to mph.
                                speedSlider.setValueRange(
                                    min.mpsToMph().toFloat().roundToDotZero(),
                                    constraint.maximumVelocity.mpsToMph().toFloat().roundToDotZero()
                                )
                            }
                        }
                    }
                }
            }

            // The three numeric sliders round to one decimal; the gimbal slider keeps its default
            // rounding.
            gsdSlider.roundIt = Float::roundToDotOne
            speedSlider.roundIt = Float::roundToDotOne
            altitudeSlider.roundIt = Float::roundToDotOne

            speedSlider.onChange = viewModel::setSpeed
            altitudeSlider.onChange = viewModel::setAltitude
            gsdSlider.onChange = viewModel::setGsd
            gimbalSlider.onChange = viewModel::setGimbalAngle
            terrainFollowSwitch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setTerrainFollowEnabled(isChecked)
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the binding releases the destroyed views, and later helper calls then find null
        // and skip their work.
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * Reads the current constraint straight from the view model, which may be null and falls back
     * to defaults. Ranges are updated before the sliders switch units.
     */
    private fun changeUnitSystem(units: UnitSystem) {
        viewBinding?.let { fragmentBinding ->
            updateConstraints(viewModel.droneConstraint.value?.second, units)
            fragmentBinding.speedSlider.unitSystem = units
            fragmentBinding.altitudeSlider.unitSystem = units
            fragmentBinding.gsdSlider.unitSystem = units
        }
    }

    private fun updateConstraints(
        constraint: DroneConstraint?,
        units: UnitSystem
    ) {
        // Defaults apply when no constraint has arrived yet: 151 m altitude, 15 m/s top speed and
        // 1 m/s minimum speed. The minimum speed is always floored at 0.5.
        val maxAlt = constraint?.maximumAltitude ?: 151.0f
        val maxSpeed = constraint?.maximumVelocity ?: 15.0f
        val minSpeed = max(constraint?.minimumVelocity ?: 1.0f, 0.5f)
        viewBinding?.let { fragmentBinding ->
            when (units) {
                UnitSystem.Metric -> {
                    // Metric bounds: altitude runs from 24 m to the maximum, and GSD from 0.1 to
                    // 15.
                    fragmentBinding.altitudeSlider.setValueRange(24.0f, maxAlt.roundToDotZero())
                    fragmentBinding.speedSlider.setValueRange(minSpeed.roundToDotZero(), maxSpeed.roundToDotZero())
                    fragmentBinding.gsdSlider.setValueRange(0.1f, 15.0f.roundToDotZero())
                }
                UnitSystem.Imperial -> {
                    // Imperial bounds are the metric ones converted before rounding, for example
                    // 24 m ≈ 78.7 ft. The GSD lower bound is converted to inches but not passed
                    // through roundToDotZero.
                    fragmentBinding.altitudeSlider.setValueRange(24.0f.metersToFeet().value.toFloat().roundToDotZero(), maxAlt.metersToFeet().value.toFloat().roundToDotZero())
                    fragmentBinding.speedSlider.setValueRange(minSpeed.mpsToMph().toFloat().roundToDotZero(), maxSpeed.mpsToMph().toFloat().roundToDotZero())
                    fragmentBinding.gsdSlider.setValueRange(0.1f.cmToIn().toFloat(), 15.0f.cmToIn().toFloat().roundToDotZero())
                }
            }
        }
    }
}
