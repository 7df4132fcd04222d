/*
 * Binds a waypoint editing screen to FlightPlanViewModel in both directions. LiveData values from
 * the view model are pushed into the title field, the coordinate finder, the sliders and the
 * end-action spinner, and each user edit is passed back through a setter on the same view model.
 * onCreate resets the action values before onViewCreated attaches any observer. The unit system
 * and the drone constraint both feed updateConstraints, which sets the slider ranges. The binding
 * exists only between onViewCreated and onDestroyView, and the helper methods return early outside
 * that span.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.hideKeyboard
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.storage.mpsToMph
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandFlightActionWaypointBinding
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel
import kotlin.math.max

/**
 * Edits one waypoint: name, location, altitude, speed and what the drone does on arrival. State
 * lives in the activity-scoped view model.
 */
class WaypointFragment : Fragment(R.layout.fragment_command_flight_action_waypoint) {

    // Shared with the hosting activity
    private val viewModel: FlightPlanViewModel by viewModels(ownerProducer = ::requireActivity)

    /**
     * This is set in onViewCreated and cleared in onDestroyView, so any helper that runs while no
     * view exists finds null and does nothing.
     */
    private var viewBinding: FragmentCommandFlightActionWaypointBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears values left over from an earlier action before the observers push them into the
        // views. Only done on first creation, so recreated views keep the values being edited.
        if (savedInstanceState == null) {
            viewModel.resetActionValues()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The lambdas below capture this local, while the helper methods read the field instead.
        val binding = FragmentCommandFlightActionWaypointBinding.bind(view).also { viewBinding = it }
        // Each slider moves in steps of 1, and its range is set later by updateConstraints.
        binding.altitudeSlider.setStepSize(1f)
        binding.speedSlider.setStepSize(1f)

        // changeUnitSystem sets the converted ranges first and the sliders' unit after, so
        // switching units redraws the bounds in the new unit.
        viewModel.unitSystem.observe(viewLifecycleOwner, ::changeUnitSystem)
        viewModel.coordinateSystem.observe(viewLifecycleOwner) {
            binding.coordinateFinder.coordinateSystem = it
        }
        viewModel.actionName.observe(viewLifecycleOwner) { optional ->
            val name = optional.value
            // Equal text is skipped, as setText would call setName again through the watcher.
            if (name != null && name != binding.waypointTitle.text.toString()) {
                binding.waypointTitle.setText(name)
            }
        }
        // A null speed or altitude leaves the slider at its current value instead of clearing it.
        viewModel.speed.observe(viewLifecycleOwner) { speed ->
            speed?.let { binding.speedSlider.setValue(speed) }
        }
        viewModel.altitude.observe(viewLifecycleOwner) { altitude ->
            altitude?.let { binding.altitudeSlider.setValue(altitude) }
        }
        viewModel.latitude.observe(viewLifecycleOwner) { latitude ->
            binding.coordinateFinder.latitude = latitude
        }
        viewModel.longitude.observe(viewLifecycleOwner) { longitude ->
            binding.coordinateFinder.longitude = longitude
        }
        // An empty optional leaves the coordinate finder's location as it is.
        viewModel.location.observe(viewLifecycleOwner) { optional ->
            optional.value?.let(binding.coordinateFinder::setLocation)
        }
        // The pair carries the unit system together with the constraint, so the ranges are
        // converted for the units that came with it.
        viewModel.droneConstraint.observe(viewLifecycleOwner) { (unitSystem, constraint) ->
            updateConstraints(constraint, unitSystem)
        }
        // An empty edit context keeps the current button text. Otherwise the button reads "update"
        // when the action is already in the plan, and "add to plan" when it is not.
        viewModel.actionEditContextLD.observe(viewLifecycleOwner) { optional ->
            val editContext = optional.value ?: return@observe
            binding.commitBtn.text = getString(
                if (editContext.addedToPlan) R.string.command_update_action else R.string.command_add_to_plan
            )
        }

        // User changes go straight to the view model setters. The observers above then show
        // whatever the view model publishes.
        binding.coordinateFinder.onLatitudeChanged = viewModel::setLatitude
        binding.coordinateFinder.onLongitudeChanged = viewModel::setLongitude
        binding.coordinateFinder.onLocationFound = viewModel::onLocationFound
        binding.speedSlider.onChange = viewModel::setSpeed
        binding.altitudeSlider.onChange = viewModel::setAltitude

        // Each change to the text, keystroke by keystroke, sends the whole current text to
        // setName.
        binding.waypointTitle.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    viewModel.setName(s.toString())
                }
            }
        )
        // Done hides the keyboard and consumes the event. Any other IME action returns false, so
        // the default handling runs.
        binding.waypointTitle.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.waypointTitle.hideKeyboard()
                true
            } else {
                false
            }
        }

        binding.cancelBtn.onClick {
            viewModel.cancelClicked()
        }
        binding.commitBtn.onClick {
            viewModel.updateClicked()
        }

        // This runs after the other observers are attached. It builds the spinner and attaches its
        // own endAction observer.
        renderEndAction()
    }

    override fun onDestroyView() {
        // The field is cleared before super, so later helper calls see null and return.
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * The latest constraint is read from the view model. When none has been emitted, null is
     * passed and the default bounds apply.
     */
    private fun changeUnitSystem(units: UnitSystem) {
        val binding = viewBinding ?: return
        updateConstraints(viewModel.droneConstraint.value?.second, units)
        binding.speedSlider.unitSystem = units
        binding.altitudeSlider.unitSystem = units
    }

    private fun renderEndAction() {
        val context = context ?: return
        val binding = viewBinding ?: return

        // The adapter is built over endActionList, so positions map both ways: getItem on
        // selection and getPosition on observe.
        val dataAdapter = ArrayAdapter(context, R.layout.item_spinner, endActionList)
        dataAdapter.setDropDownViewResource(R.layout.item_spinner_list)
        binding.planItemSpinner.adapter = dataAdapter
        binding.planItemSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                viewModel.setEndAction(dataAdapter.getItem(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // An empty optional leaves the spinner's selection unchanged.
        viewModel.endAction.observe(viewLifecycleOwner) { optional ->
            optional.value?.let { binding.planItemSpinner.setSelection(dataAdapter.getPosition(it)) }
        }
    }

    /**
     * Same bounds as the orbit panel: without a constraint, 24 to 151 m altitude and 1 to 15 m/s
     * speed, the speed never below 0.5; imperial bounds are converted to the displayed unit.
     */
    private fun updateConstraints(constraint: DroneConstraint?, units: UnitSystem) {
        // Example: with no constraint and Imperial units, altitude runs from 24 m to 151 m, about
        // 79 to 495 ft after metersToFeet. Speed runs from 1 to 15 m/s, about 2.2 to 33.6 mph
        // after mpsToMph. A constraint minimum of 0.2 m/s is raised to 0.5.
        val maxAltitude = constraint?.maximumAltitude ?: 151f
        val maxVelocity = constraint?.maximumVelocity ?: 15f
        val minVelocity = max(constraint?.minimumVelocity ?: 1.0f, 0.5f)
        // The bounds are computed before this check, but nothing is applied when no view is bound.
        val binding = viewBinding ?: return

        // The lower altitude bound stays 24 m whatever the constraint is. Only the maximum comes
        // from the constraint.
        when (units) {
            UnitSystem.Metric -> {
                binding.altitudeSlider.setValueRange(24f, maxAltitude)
                binding.speedSlider.setValueRange(minVelocity, maxVelocity)
            }
            UnitSystem.Imperial -> {
                binding.altitudeSlider.setValueRange(24f.metersToFeet().value.toFloat(), maxAltitude.metersToFeet().value.toFloat())
                binding.speedSlider.setValueRange(minVelocity.mpsToMph().toFloat(), maxVelocity.mpsToMph().toFloat())
            }
        }
    }

    companion object {
        // List order sets the spinner positions.
        private val endActionList = listOf(
            FlightActionEndAction.NextPlanItem,
            FlightActionEndAction.Hover,
        )
    }
}
