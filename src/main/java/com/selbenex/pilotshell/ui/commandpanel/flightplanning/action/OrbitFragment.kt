/*
 * Edits one orbit flight action by binding its fields to a view model shared with the hosting
 * activity. Observers push view model values into sliders, switches, a coordinate finder, a title
 * field and two spinners, and each widget's callback writes user edits back through a view model
 * setter. The view binding exists only between onViewCreated and onDestroyView, and every helper
 * returns early when it is null. Slider ranges come from the drone's constraints, converted to the
 * current unit system, and are rebuilt whenever the constraints or the units change.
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
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.storage.mpsToMph
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandFlightActionOrbitBinding
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel
import kotlin.math.max

class OrbitFragment : Fragment(R.layout.fragment_command_flight_action_orbit) {

    /**
     * Scoped to the hosting activity rather than this fragment, so the same instance is returned
     * to any caller using that owner and its values outlive this fragment's views.
     */
    private val viewModel: FlightPlanViewModel by viewModels(
        ownerProducer = { requireActivity() }
    )

    /**
     * Set in onViewCreated and cleared in onDestroyView so the fragment does not keep destroyed
     * views alive; read through null checks everywhere else.
     */
    private var viewBinding: FragmentCommandFlightActionOrbitBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears values left over from an earlier action in the shared view model before the
        // observers attach and push them into the views. Only done on first creation, so
        // recreated views keep the values being edited.
        if (savedInstanceState == null) {
            viewModel.resetActionValues()
        }
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentCommandFlightActionOrbitBinding.bind(view).also { viewBinding = it }
        // A step of 1 makes each slider snap to whole units in whichever unit system it is
        // showing.
        binding.altitudeSlider.setStepSize(1f)
        binding.speedSlider.setStepSize(1f)
        binding.radiusSlider.setStepSize(1f)

        // A unit change rebuilds every slider range, not just the labels, because the limits are
        // converted from metric values.
        viewModel.unitSystem.observe(viewLifecycleOwner, ::changeUnitSystem)

        viewModel.coordinateSystem.observe(viewLifecycleOwner) {
            binding.coordinateFinder.coordinateSystem = it
        }

        viewModel.actionName.observe(viewLifecycleOwner) { optional ->
            val name = optional.value
            // Skipping the write when the text already matches stops the title's own watcher from
            // echoing back through setName and calling setText again, which would also move the
            // cursor while typing.
            if (name != null && name != binding.orbitTitle.text.toString()) {
                binding.orbitTitle.setText(name)
            }
        }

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

        viewModel.location.observe(viewLifecycleOwner) { optional ->
            optional.value?.let(binding.coordinateFinder::setLocation)
        }

        viewModel.radius.observe(viewLifecycleOwner) { radius ->
            radius?.let { binding.radiusSlider.setValue(radius) }
        }

        // The value is a pair of unit system and constraint, so constraint updates always arrive
        // with the units they must be converted to.
        viewModel.droneConstraint.observe(viewLifecycleOwner) { (unitSystem, constraint) ->
            updateConstraints(constraint, unitSystem)
        }

        viewModel.actionEditContextLD.observe(viewLifecycleOwner) { optional ->
            val editContext = optional.value
            // A null edit context leaves the button text unchanged; otherwise the label is update
            // for an action already in the plan and add for a new one.
            if (editContext != null) {
                if (editContext.addedToPlan) {
                    binding.commitBtn.setText(getString(R.string.command_update_action))
                } else {
                    binding.commitBtn.setText(getString(R.string.command_add_to_plan))
                }
            }
        }

        viewModel.gimbalAngle.observe(viewLifecycleOwner) { angle ->
            binding.gimbalSlider.value = angle
        }

        viewModel.takePhotos.observe(viewLifecycleOwner) { takePhotos ->
            binding.takePhotosSwitch.setChecked(takePhotos)
        }

        binding.gimbalSlider.onChange = viewModel::setGimbalAngle

        binding.coordinateFinder.onLatitudeChanged = viewModel::setLatitude

        binding.coordinateFinder.onLongitudeChanged = viewModel::setLongitude

        binding.coordinateFinder.onLocationFound = viewModel::onLocationFound

        binding.speedSlider.onChange = viewModel::setSpeed

        binding.altitudeSlider.onChange = viewModel::setAltitude

        binding.radiusSlider.onChange = viewModel::setRadius

        // The gimbal slider is shown only while photos are enabled. setChecked from the takePhotos
        // observer also reaches this listener when the state changes, so its visibility follows
        // the view model's value.
        binding.takePhotosSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setTakePhotos(isChecked)
            binding.gimbalSlider.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
        }

        binding.orbitTitle.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    viewModel.setName(s.toString())
                }
            }
        )

        // Done hides the keyboard and consumes the event; any other action returns false so the
        // default handling still runs.
        binding.orbitTitle.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.orbitTitle.hideKeyboard()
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

        // Both spinner helpers read viewBinding, so they must run after it is assigned at the top
        // of this method.
        renderHeading()
        renderRotation()
    }

    override fun onDestroyView() {
        // Cleared before the super call so nothing reads the binding while the view is being torn
        // down.
        this.viewBinding = null
        super.onDestroyView()
    }

    /**
     * The constraint comes from the latest droneConstraint pair and may be null, in which case
     * updateConstraints falls back to its defaults. Returns without changes if the view is gone.
     */
    fun changeUnitSystem(units: UnitSystem) {
        val droneConstraint = viewModel.droneConstraint.value?.second
        val binding = viewBinding ?: return
        updateConstraints(droneConstraint, units)
        binding.speedSlider.unitSystem = units
        binding.altitudeSlider.unitSystem = units
        binding.radiusSlider.unitSystem = units
    }

    private fun renderHeading() {
        val context = context ?: return
        val binding = viewBinding ?: return
        // The spinner is nullable in the binding, so setup is skipped when the inflated layout has
        // no heading spinner.
        val droneHeadingSpinner = binding.droneHeadingSpinner ?: return

        val dataAdapter = ArrayAdapter(context, R.layout.item_spinner, headingList)
        dataAdapter.setDropDownViewResource(R.layout.item_spinner_list)
        droneHeadingSpinner.setAdapter(dataAdapter)
        droneHeadingSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                viewModel.setHeading(dataAdapter.getItem(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // Maps the stored heading back to its adapter position, so headingList order decides which
        // row is selected.
        viewModel.heading.observe(viewLifecycleOwner) { optional ->
            optional.value?.let { droneHeadingSpinner.setSelection(dataAdapter.getPosition(it)) }
        }
    }

    private fun renderRotation() {
        val context = context ?: return
        val binding = viewBinding ?: return
        // Skipped when the inflated layout has no rotation spinner, as with the heading spinner.
        val rotationSpinner = binding.rotationSpinner ?: return

        val dataAdapter = ArrayAdapter(context, R.layout.item_spinner, rotationList)
        dataAdapter.setDropDownViewResource(R.layout.item_spinner_list)
        rotationSpinner.setAdapter(dataAdapter)
        rotationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                viewModel.setRotation(dataAdapter.getItem(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // The stored rotation is found in rotationList by adapter position and selected.
        viewModel.rotation.observe(viewLifecycleOwner) { optional ->
            optional.value?.let { rotationSpinner.setSelection(dataAdapter.getPosition(it)) }
        }
    }

    /**
     * Limits are treated as meters and meters per second, since the imperial branch converts them
     * with metersToFeet and mpsToMph. Minimum altitude (24) and minimum radius (1) are fixed, and
     * only the maxima come from the constraint.
     */
    private fun updateConstraints(constraint: DroneConstraint?, units: UnitSystem) {
        val maxAltitude = constraint?.maximumAltitude ?: 151f
        val maxRadius = constraint?.maximumRadius ?: 500f
        val maxVelocity = constraint?.maximumVelocity ?: 15f
        // Minimum speed is floored at 0.5: a constraint minimum of 0.2 gives a range starting at
        // 0.5, and a null constraint gives 1.0.
        val minVelocity = max(constraint?.minimumVelocity ?: 1.0f, 0.5f)
        // Defaults are computed first, but nothing is applied once the view is destroyed.
        val binding = viewBinding ?: return

        when (units) {
            UnitSystem.Metric -> {
                // With no constraint the metric ranges are altitude 24 to 151, speed 1 to 15 and
                // radius 1 to 500.
                binding.altitudeSlider.setValueRange(24f, maxAltitude)
                binding.speedSlider.setValueRange(minVelocity, maxVelocity)
                binding.radiusSlider.setValueRange(1f, maxRadius)
            }
            UnitSystem.Imperial -> {
                // Both ends of each range are converted, so the slider covers the same physical
                // span in the other units.
                binding.altitudeSlider.setValueRange(24f.metersToFeet().value.toFloat(), maxAltitude.metersToFeet().value.toFloat())
                binding.speedSlider.setValueRange(minVelocity.mpsToMph().toFloat(), maxVelocity.mpsToMph().toFloat())
                binding.radiusSlider.setValueRange(1f.metersToFeet().value.toFloat(), maxRadius.metersToFeet().value.toFloat())
            }
        }
    }

    /**
     * List order fixes the spinner row order and thus the positions used to select and read
     * values.
     */
    companion object {
        private val headingList = listOf(
            FlightActionHeading.Manual,
            FlightActionHeading.Center,
            FlightActionHeading.Outward,
            FlightActionHeading.AlongPath
        )

        private val rotationList = listOf(
            FlightActionRotation.Clockwise,
            FlightActionRotation.CounterClockwise
        )
    }
}
