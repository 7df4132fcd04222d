/*
 * Binds the condensed telemetry layout to a TelemetryViewModel, turning its LiveData values into
 * label text and visibility. These values cover altitude, speed, precision landing, unit system
 * and terrain follow. onViewCreated creates the view binding once and passes it to every observer
 * and click handler, so each helper writes to the same views for the current view lifecycle. The
 * altitude info button both displays state and gates an action: setCslState decides whether it is
 * visible, and showAltitudeCorrection forwards a tap to the view model only while it is visible.
 * The toggle button hides or shows the altitude and speed panels together, based on the altitude
 * panel's current visibility.
 */
package com.selbenex.pilotshell.ui.telemetry

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.ecs.TerrainFollowView
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentTelemetryCondensedBinding

/**
 * Condensed telemetry fragment.
 * Shows the altitude and speed telemetry and provides a button to hide and show it.
 */
class CondensedTelemetryFragment : Fragment(R.layout.fragment_telemetry_condensed) {

    /**
     * viewModels() scopes the view model to this fragment, so it outlives a view rebuild while the
     * binding is recreated in each onViewCreated.
     */
    private val viewModel: TelemetryViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentTelemetryCondensedBinding.bind(view)

        // mutate() gives this drawable its own state before tinting, so the blue tint is not
        // shared with other views using the same drawable resource.
        binding.altitudePartial.altitudeInfoButton.drawable.mutate()
            .setTint(requireContext().getColor(com.selbenex.pilotkit.R.color.blue))

        // A tap anywhere on the altitude panel, not only on the info button, goes through
        // showAltitudeCorrection.
        binding.altitudePartial.root.onClick {
            showAltitudeCorrection(binding)
        }
        binding.telemetryButton.onClick {
            toggleTelemetry(binding)
        }
        // Observers are tied to viewLifecycleOwner so they stop with the view and never write to a
        // binding from a destroyed view. Only the first component of the value is used, and null
        // falls back to the default altitude string.
        viewModel.aglAltitude.observe(viewLifecycleOwner) { value ->
            val (aglAltitude) = value
            binding.altitudePartial.aglValue.text = aglAltitude
                ?: getString(R.string.telemetry_altitude_default)
        }
        // The pair holds the CSL result, whose value is the formatted altitude or null, and the
        // correction state that also decides the info button's visibility.
        viewModel.cslPair.observe(viewLifecycleOwner) { (result, data) ->
            setCslState(binding, result.value, data)
        }
        viewModel.hatAltitude.observe(viewLifecycleOwner) { value ->
            val (hatAltitude) = value
            binding.altitudePartial.hatValue.text = hatAltitude
                ?: getString(R.string.telemetry_altitude_default)
        }
        viewModel.mslAltitude.observe(viewLifecycleOwner) { value ->
            val (mslAltitude) = value
            binding.altitudePartial.mslValue.text = mslAltitude
                ?: getString(R.string.telemetry_altitude_default)
        }
        // Unlike the altitude rows, the speed texts take the first component directly with no
        // default string.
        viewModel.horizontalSpeed.observe(viewLifecycleOwner) { value ->
            val (horizontalSpeed) = value
            binding.speedPartial.horizontalSpeedText.text = horizontalSpeed
        }
        viewModel.isPrecisionLanding.observe(viewLifecycleOwner) { isPla ->
            binding.plaLabel.visibility = if (isPla) VISIBLE else GONE
        }
        viewModel.verticalSpeed.observe(viewLifecycleOwner) { value ->
            val (verticalSpeed) = value
            binding.speedPartial.verticalSpeedText.text = verticalSpeed
        }
        viewModel.unitSystem.observe(viewLifecycleOwner) { unitSystem ->
            setUnitSystem(binding, unitSystem)
        }
        viewModel.terrainFollow.observe(viewLifecycleOwner) { terrainFollowView ->
            setTerrainFollow(binding, terrainFollowView)
        }
    }

    /**
     * Sets the CSL state.
     * @param binding The [FragmentTelemetryCondensedBinding].
     * @param altitude The CSL altitude.
     * @param data The [AltitudeCorrectionState].
     */
    private fun setCslState(
        binding: FragmentTelemetryCondensedBinding,
        altitude: String?,
        data: AltitudeCorrectionState
    ) {
        val altitudeInfoButton = binding.altitudePartial.altitudeInfoButton
        // The button shows if a CSL altitude exists or building height is nonzero. For example,
        // altitude null with buildingHeight 12.0 makes it visible and aligned to the AGL row. Null
        // altitude with 0.0 hides it, which also stops showAltitudeCorrection from firing.
        altitudeInfoButton.visibility =
            if (altitude != null || data.buildingHeight != 0.0) {
                VISIBLE
            } else {
                GONE
            }
        // Align the info button with the CSL row when shown, otherwise with the AGL row.
        val layoutParams = altitudeInfoButton.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToTop = if (altitude != null) {
            R.id.cslLabel
        } else {
            R.id.aglLabel
        }
        // Copying the top target to the bottom centres the button vertically on the chosen label's
        // row.
        layoutParams.bottomToBottom = layoutParams.topToTop
        // Reassigning layoutParams is what makes the view pick up the changed constraints.
        altitudeInfoButton.layoutParams = layoutParams
        binding.altitudePartial.cslGroup.visibility = if (altitude == null) GONE else VISIBLE
        binding.altitudePartial.cslValue.text = altitude ?: getString(R.string.telemetry_altitude_default)
    }

    /**
     * Sets the terrain follow state.
     * @param binding The [FragmentTelemetryCondensedBinding].
     * @param view The [TerrainFollowView].
     */
    private fun setTerrainFollow(binding: FragmentTelemetryCondensedBinding, view: TerrainFollowView) {
        // The label is hidden on every update; only the header reflects terrain-follow state.
        binding.altitudePartial.terrainFollowingPartial.terrainFollowingLabel.visibility = GONE
        // When disabled, only the header is hidden, so the previous altitude text and background
        // stay as they were.
        if (view.isEnabled) {
            binding.altitudePartial.terrainFollowingPartial.headerView.visibility = VISIBLE
            binding.altitudePartial.terrainFollowingPartial.headerView.setBackgroundResource(view.drawableId)
            binding.altitudePartial.terrainFollowingPartial.terrainAltitude.text = view.formattedAltitude
        } else {
            binding.altitudePartial.terrainFollowingPartial.headerView.visibility = GONE
        }
    }

    /**
     * Sets the [unitSystem].
     * @param binding The [FragmentTelemetryCondensedBinding].
     */
    private fun setUnitSystem(binding: FragmentTelemetryCondensedBinding, unitSystem: UnitSystem) {
        // Each when is exhaustive over UnitSystem: Imperial gives feet and miles per hour, Metric
        // gives meters and meters per second.
        binding.altitudePartial.altitudeUnits.text = when (unitSystem) {
            UnitSystem.Imperial -> getText(com.selbenex.pilotkit.R.string.unit_feet_default)
            UnitSystem.Metric -> getText(com.selbenex.pilotkit.R.string.unit_meter_default)
        }
        binding.speedPartial.speedUnits.text = when (unitSystem) {
            UnitSystem.Imperial -> getText(com.selbenex.pilotkit.R.string.unit_mile_per_hour_default)
            UnitSystem.Metric -> getText(com.selbenex.pilotkit.R.string.unit_meter_per_second_default)
        }
    }

    /**
     * Show the altitude correction state screen.
     * @param binding The [FragmentTelemetryCondensedBinding].
     */
    private fun showAltitudeCorrection(binding: FragmentTelemetryCondensedBinding) {
        // Visibility set in setCslState is the only gate, so a tap does nothing while no
        // correction info exists.
        if (binding.altitudePartial.altitudeInfoButton.visibility == VISIBLE) {
            viewModel.showAltitudeCorrection()
        }
    }

    /**
     * Toggle the visibility of the telemetry.
     * @param binding The [FragmentTelemetryCondensedBinding].
     */
    private fun toggleTelemetry(binding: FragmentTelemetryCondensedBinding) {
        // True means the panels are currently shown. When shown, both panels become GONE and the
        // icon becomes maximize. When hidden, both become VISIBLE with the minimize icon.
        val visibility = binding.altitudePartial.root.visibility == VISIBLE
        val iconResId = if (visibility) {
            R.drawable.ic_telemetry_maximize
        } else {
            R.drawable.ic_telemetry_minimize
        }
        binding.altitudePartial.root.visibility = if (visibility) GONE else VISIBLE
        binding.speedPartial.root.visibility = if (visibility) GONE else VISIBLE
        binding.telemetryButton.setImageResource(iconResId)
    }
}
