/*
 * Binds the telemetry layout and keeps it in step with the view model by observing each of its
 * LiveData streams for the view's lifetime and routing every emission to a widget, either directly
 * or through a private setter. Text streams fall back to a default string or a dash when their
 * value is null, while speed text is written as it arrives. Clicking the altitude panel asks the
 * view model for altitude correction only while the info button is visible, and that visibility is
 * set only in setCslState, so the click depends on the latest cslPair emission.
 */
package com.selbenex.pilotshell.ui.telemetry

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.ecs.TerrainFollowView
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.storage.PilotLocation
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentTelemetryBinding
import kotlin.math.roundToInt

class TelemetryFragment : Fragment(R.layout.fragment_telemetry) {

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes but is cleared
     * when the fragment is destroyed.
     */
    private val viewModel: TelemetryViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding stays a local and is passed to every setter, so it is held only by observers
        // tied to viewLifecycleOwner and is not kept after the view is destroyed.
        val binding = FragmentTelemetryBinding.bind(view)

        val color = requireContext().getColor(com.selbenex.pilotkit.R.color.blue)
        // mutate() gives this drawable its own state, so the tint does not spread to other views
        // that share the same drawable resource.
        binding.altitudePartial.altitudeInfoButton.drawable.mutate().setTint(color)
        // The whole altitude panel is clickable, but showAltitudeCorrection ignores clicks unless
        // the info button is visible.
        binding.altitudePartial.root.onClick { showAltitudeCorrection(binding) }

        // The first element is a wrapper whose value is the action context passed on to
        // setActionText; the second is the current flight mode.
        viewModel.actionPair.observe(viewLifecycleOwner) { (state, mode) ->
            setActionText(binding, state.value, mode)
        }
        viewModel.aglAltitude.observe(viewLifecycleOwner) { (text) ->
            binding.altitudePartial.aglValue.text = text ?: getString(R.string.telemetry_altitude_default)
        }
        viewModel.cslPair.observe(viewLifecycleOwner) { (text, state) ->
            setCslState(binding, text.value, state)
        }
        viewModel.droneAttitude.observe(viewLifecycleOwner) { attitude ->
            binding.attitudeView.setAttitude(attitude)
        }
        viewModel.droneDistance.observe(viewLifecycleOwner) { (text) ->
            binding.distancePartial.distanceText.text = text ?: getString(com.selbenex.pilotkit.R.string.common_dash)
        }
        viewModel.droneHeading.observe(viewLifecycleOwner) { heading ->
            binding.attitudeView.setHeading(heading)
        }
        viewModel.dronePilotAngle.observe(viewLifecycleOwner) { (angle) ->
            binding.distancePartial.dronePilotView.setAngle(angle)
        }
        viewModel.gimbalAttitude.observe(viewLifecycleOwner) { attitude ->
            setGimbalAttitude(binding, attitude)
        }
        viewModel.hatAltitude.observe(viewLifecycleOwner) { (text) ->
            binding.altitudePartial.hatValue.text = text ?: getString(R.string.telemetry_altitude_default)
        }
        // There is no fallback here, so a null text shows an empty field rather than a default
        // string.
        viewModel.horizontalSpeed.observe(viewLifecycleOwner) { (text) ->
            binding.speedPartial.horizontalSpeedText.text = text
        }
        viewModel.isPrecisionLanding.observe(viewLifecycleOwner) { isPrecisionLanding ->
            binding.plaLabel.isVisible = isPrecisionLanding
        }
        // Reads result.value instead of destructuring, but applies the same null fallback as the
        // other altitude rows.
        viewModel.mslAltitude.observe(viewLifecycleOwner) { result ->
            binding.altitudePartial.mslValue.text = result.value ?: getString(R.string.telemetry_altitude_default)
        }
        viewModel.pilotDroneAngle.observe(viewLifecycleOwner) { (angle) ->
            binding.distancePartial.pilotDroneView.setAngle(angle)
        }
        viewModel.pilotLocation.observe(viewLifecycleOwner) { location ->
            setPilotLocation(binding, location)
        }
        viewModel.terrainFollow.observe(viewLifecycleOwner) { view ->
            setTerrainFollow(binding, view)
        }
        viewModel.unitSystem.observe(viewLifecycleOwner) { unitSystem ->
            setUnitSystem(binding, unitSystem)
        }
        viewModel.verticalSpeed.observe(viewLifecycleOwner) { (text) ->
            binding.speedPartial.verticalSpeedText.text = text
        }
        viewModel.windPair.observe(viewLifecycleOwner) { (windSpeed, unitSystem) ->
            binding.attitudeView.setWindSpeed(windSpeed, unitSystem)
        }
    }

    /**
     * Chooses the "now" and "next" lines by precedence: return-to-home landing, then
     * return-to-home executing, then autonomous state, then flying, then motors on, then on the
     * ground. The action argument is read only in the last case. For example, an Autonomous mode
     * that is Ascending with a current action named Survey shows climbing now and Survey next, and
     * the nextText fallback below is skipped.
     */
    private fun setActionText(
        binding: FragmentTelemetryBinding,
        action: FlightActionExecutionContext?,
        mode: FlightMode,
    ) {
        val currentText: String
        var nextText: String? = null

        // Return-to-home modes are checked before the Autonomous type, so a return-to-home state
        // overrides any autonomous action text.
        if (mode.returnToHomeMode == ReturnToHomeMode.Landing) {
            currentText = getString(R.string.flight_actions_landing)
        } else if (mode.returnToHomeMode == ReturnToHomeMode.Executing) {
            currentText = getString(R.string.flight_actions_rth)
        } else if (mode is FlightMode.Autonomous) {
            when (mode.currentActionState) {
                FlightActionExecutionState.Ascending -> {
                    // If the current action has no name, nextText stays null and is filled by the
                    // Autonomous branch of the fallback below.
                    nextText = mode.currentAction?.currentName
                    currentText = getString(R.string.flight_actions_climbing)
                }
                FlightActionExecutionState.Descending -> {
                    nextText = mode.currentAction?.currentName
                    currentText = getString(R.string.flight_actions_descending)
                }
                else -> {
                    // Outside climb and descent, a home action is shown as return-to-home rather
                    // than by its own name.
                    currentText = if (mode.currentAction is HomeActionExecutionContext) {
                        getString(R.string.flight_actions_rth)
                    } else {
                        mode.currentAction?.currentName ?: getString(R.string.flight_actions_none)
                    }
                }
            }
        } else if (mode.flying) {
            currentText = getString(R.string.flight_actions_manual)
        } else if (mode.motorsOn) {
            currentText = getString(R.string.flight_actions_motors_on)
        } else {
            currentText = if (action != null) {
                // A grounded action with a null name gives an empty current text, not the "none"
                // string.
                action.currentName ?: ""
            } else {
                getString(R.string.flight_actions_ground)
            }
        }

        // Applies only while nextText is still null. Only the Ascending and Descending branches
        // can set it earlier.
        nextText = nextText ?: if (mode.returnToHomeMode == ReturnToHomeMode.Landing) {
            getString(R.string.flight_actions_clear_lz)
        } else if (mode.returnToHomeMode == ReturnToHomeMode.Executing) {
            getString(R.string.flight_actions_landing)
        } else if (mode is FlightMode.Autonomous) {
            if (mode.currentAction is HomeActionExecutionContext) {
                getString(R.string.flight_actions_landing)
            } else if (mode.nextAction is HomeActionExecutionContext) {
                getString(R.string.flight_actions_rth_sequence)
            } else {
                mode.nextAction?.currentName ?: getString(R.string.flight_actions_none)
            }
        } else {
            getString(R.string.flight_actions_none)
        }

        // Both lines go through format resources, so the chosen text is inserted into a "now" or
        // "next" template.
        binding.currentActionText.text = getString(R.string.flight_actions_now, currentText)
        binding.nextActionText.text = getString(R.string.flight_actions_next, nextText)
    }

    private fun setCslState(
        binding: FragmentTelemetryBinding,
        text: String?,
        state: AltitudeCorrectionState,
    ) {
        // The button stays visible without CSL text when a nonzero building height exists, and it
        // then anchors to the AGL row.
        binding.altitudePartial.altitudeInfoButton.isVisible = text != null || state.buildingHeight != 0.0
        // Anchor the info button to the CSL row when it is shown, otherwise to the AGL row
        binding.altitudePartial.altitudeInfoButton.layoutParams = (binding.altitudePartial.altitudeInfoButton.layoutParams as ConstraintLayout.LayoutParams).apply {
            topToTop = if (text != null) R.id.cslLabel else R.id.aglLabel
            // Constraining the top and bottom to the same label centres the button vertically on
            // that row.
            bottomToBottom = topToTop
        }

        binding.altitudePartial.cslGroup.isVisible = text != null
        // The value is written even when the group is hidden, so the row shows current text as
        // soon as it appears.
        binding.altitudePartial.cslValue.text = text ?: getString(R.string.telemetry_altitude_default)
    }

    private fun setGimbalAttitude(binding: FragmentTelemetryBinding, attitude: Attitude) {
        // The rounded pitch is negated for display. A pitch of -45.4 rounds to -45 and shows 45,
        // while the view receives the unrounded 45.4. Yaw is not negated.
        val pitch = -attitude.pitch.roundToInt()
        val yaw = attitude.yaw.roundToInt()

        binding.gimbalPartial.gimbalPitchText.text = getString(R.string.telemetry_gimbal_angle, pitch)
        binding.gimbalPartial.gimbalPitchView.setAngle(-attitude.pitch)
        binding.gimbalPartial.gimbalYawText.text = getString(R.string.telemetry_gimbal_angle, yaw)
        binding.gimbalPartial.gimbalYawView.setAngle(attitude.yaw)
    }

    private fun setPilotLocation(
        binding: FragmentTelemetryBinding,
        location: PilotLocation,
    ) {
        val iconId = when (location) {
            PilotLocation.Device -> R.drawable.bg_telemetry_distance_drone_device
            PilotLocation.Home -> R.drawable.bg_telemetry_distance_drone_home
        }

        // The sw600dp boolean resource selects the tablet wording only for the Device location.
        // Home uses the home text on every screen size.
        val textId = if (resources.getBoolean(com.selbenex.pilotkit.R.bool.is_sw600dp) && location == PilotLocation.Device) {
            R.string.telemetry_distance_tablet
        } else if (location == PilotLocation.Device) {
            R.string.telemetry_distance_phone
        } else {
            R.string.telemetry_distance_home
        }

        binding.distancePartial.distanceHeaderText.text = getText(textId)
        binding.distancePartial.dronePilotView.setBackgroundResource(iconId)
    }

    private fun setTerrainFollow(
        binding: FragmentTelemetryBinding,
        view: TerrainFollowView,
    ) {
        // Disabling only hides the header. The altitude text keeps its last value until the next
        // enabled emission.
        if (view.isEnabled) {
            binding.terrainFollowingPartial.headerView.visibility = View.VISIBLE
            binding.terrainFollowingPartial.headerView.setBackgroundResource(view.drawableId)
            binding.terrainFollowingPartial.terrainAltitude.text = view.formattedAltitude
        } else {
            binding.terrainFollowingPartial.headerView.visibility = View.GONE
        }
    }

    private fun setUnitSystem(
        binding: FragmentTelemetryBinding,
        unitSystem: UnitSystem,
    ) {
        // Both when expressions cover the two UnitSystem values, so each label gets a unit. Feet
        // or metres go to the four altitude rows and the distance scale.
        val distanceUnits = when (unitSystem) {
            UnitSystem.Imperial -> getText(com.selbenex.pilotkit.R.string.unit_feet_default)
            UnitSystem.Metric -> getText(com.selbenex.pilotkit.R.string.unit_meter_default)
        }

        // Miles per hour or metres per second go to both speed scales.
        val speedUnits = when (unitSystem) {
            UnitSystem.Imperial -> getText(com.selbenex.pilotkit.R.string.unit_mile_per_hour_default)
            UnitSystem.Metric -> getText(com.selbenex.pilotkit.R.string.unit_meter_per_second_default)
        }

        binding.altitudePartial.aglUnits.text = distanceUnits
        binding.altitudePartial.hatUnits.text = distanceUnits
        binding.altitudePartial.mslUnits.text = distanceUnits
        binding.altitudePartial.cslUnits.text = distanceUnits
        binding.distancePartial.distanceScaleText.text = distanceUnits
        binding.speedPartial.speedScale1Text.text = speedUnits
        binding.speedPartial.speedScale2Text.text = speedUnits
    }

    private fun showAltitudeCorrection(binding: FragmentTelemetryBinding) {
        // Gating on visibility means a tap on the panel does nothing while there is neither CSL
        // text nor a building height.
        if (binding.altitudePartial.altitudeInfoButton.visibility == View.VISIBLE) {
            viewModel.showAltitudeCorrection()
        }
    }
}
