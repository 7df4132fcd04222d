/*
 * Drives the screen for editing a survey flight action. User input from the title field, the two
 * spinners and the buttons goes into the activity-scoped FlightPlanViewModel, and the view model's
 * LiveData values are rendered back into the texts and spinner selections. The adjustments and
 * overlaps child fragments share one container and are switched by hiding and showing them.
 * Picking a map preset writes that preset's overlaps, gimbal angle, perpendicular flag and photo
 * flag into the view model. Observers on those values move the spinner back to its first entry
 * when a value no longer matches a preset.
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
import com.selbenex.pilotkit.common.extension.string
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandFlightActionSurveyBinding
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

class SurveyFragment : Fragment(R.layout.fragment_command_flight_action_survey) {

    /**
     * Scoped to the activity rather than to this fragment, so every caller in the same activity
     * that asks for this view model the same way gets this instance and its values.
     */
    private val viewModel: FlightPlanViewModel by viewModels(
        ownerProducer = { requireActivity() },
    )

    /**
     * Set in onViewCreated and cleared in onDestroyView. Every later access goes through a null
     * check, so a LiveData or click callback that arrives without a view does nothing.
     */
    private var viewBinding: FragmentCommandFlightActionSurveyBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any observer is attached, so the first values delivered are the ones
        // left after the reset. Only on first creation, so a recreated view keeps its edits.
        if (savedInstanceState == null) viewModel.resetActionValues()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentCommandFlightActionSurveyBinding.bind(view).apply {
            adjustmentsButton.onClick { onAdjustments() }
            cancelBtn.onClick { viewModel.cancelClicked() }
            commitBtn.onClick { viewModel.updateClicked() }
            overlapsButton.onClick { onOverlaps() }
            surveyTitle.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                        // Do Nothing
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        // Do Nothing
                    }

                    // Pushes the full text after every edit. setNameText guards the reverse
                    // direction, so the name does not loop back into this field.
                    override fun afterTextChanged(text: Editable?) {
                        viewModel.setName(text.toString())
                    }
                }
            )
            // Only the Done action is consumed, and it closes the keyboard. Returning false for
            // any other action leaves it to the field's default handling.
            surveyTitle.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    surveyTitle.hideKeyboard()
                    true
                } else {
                    false
                }
            }
        }
        viewBinding = binding

        viewModel.run {
            actionEditContextLD.observe(viewLifecycleOwner) { setCommitText(it.value) }
            actionName.observe(viewLifecycleOwner) { setNameText(it.value) }
            altitude.observe(viewLifecycleOwner, ::setAltitudeText)
            // Front and side overlap share one label, so each observer reads the other value's
            // current state and falls back to 50 when that value is still null. For example, front
            // 80 with no side value formats as 80 and 50.
            frontOverlap.observe(viewLifecycleOwner) {
                viewBinding?.overlapText?.text = getString(
                    R.string.metric_fs_overlap_text, it, sideOverlap.value ?: 50,
                )
            }
            gimbalAngle.observe(viewLifecycleOwner) {
                viewBinding?.gimbalText?.text = getString(
                    com.selbenex.pilotkit.R.string.unit_degree, it,
                )
            }
            gsd.observe(viewLifecycleOwner, ::setGsdText)
            sideOverlap.observe(viewLifecycleOwner) {
                viewBinding?.overlapText?.text = getString(
                    R.string.metric_fs_overlap_text, frontOverlap.value ?: 50, it,
                )
            }
            speed.observe(viewLifecycleOwner, ::setSpeedText)
            surveyTime.observe(viewLifecycleOwner) { setTimeText(it.value) }
        }

        // Both helpers return early without a binding, so they must run after viewBinding is
        // assigned above.
        setEndAction()
        setMapPreset()

        // Selects the adjustments tab only on first creation. On recreation, the child fragments
        // found by tag are reused by showFragmentByTag rather than added again.
        if (savedInstanceState == null) onAdjustments()
    }

    override fun onDestroyView() {
        // Cleared before super so that no callback can reach views that are being torn down.
        viewBinding = null
        super.onDestroyView()
    }

    private fun onAdjustments() {
        val binding = viewBinding ?: return
        binding.adjustmentsButton.isSelected = true
        binding.overlapsButton.isSelected = false

        showFragmentByTag(AdjustmentsFragment.TAG)
    }

    private fun onOverlaps() {
        val binding = viewBinding ?: return
        binding.adjustmentsButton.isSelected = false
        binding.overlapsButton.isSelected = true

        showFragmentByTag(OverlapsFragment.TAG)
    }

    /**
     * Returns early if the tagged fragment already exists and is visible. Otherwise it reuses the
     * existing instance or creates one for a known tag; an unknown tag is logged and nothing
     * changes. The transaction hides every child fragment, adds the new one if needed and then
     * shows the target, so only the target ends up visible.
     */
    private fun showFragmentByTag(tag: String) {
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment != null && !fragment.isHidden()) return

        val shownFragment = when {
            fragment != null -> fragment
            tag == AdjustmentsFragment.TAG -> AdjustmentsFragment()
            tag == OverlapsFragment.TAG -> OverlapsFragment()
            else -> {
                DsLog.e("Fragment $tag is not supported")
                return
            }
        }

        childFragmentManager.beginTransaction().apply {
            childFragmentManager.fragments.forEach { hide(it) }
            if (fragment == null) add(R.id.surveyHost, shownFragment, tag)
            show(shownFragment)
            setReorderingAllowed(true)
            commit()
        }
    }

    /**
     * The Triple holds the unit system followed by the metric and imperial values. Only the value
     * matching the unit is shown, and null leaves the previous text in place.
     */
    private fun setAltitudeText(altitude: Triple<UnitSystem, Float, Float>?) {
        if (altitude == null) return

        val (unit, dsAltitude, dsAltitudeImperial) = altitude

        viewBinding?.altitudeText?.text = when (unit) {
            UnitSystem.Metric -> getString(com.selbenex.pilotkit.R.string.unit_meter_float, dsAltitude)
            UnitSystem.Imperial -> getString(com.selbenex.pilotkit.R.string.unit_feet_float, dsAltitudeImperial)
        }
    }

    private fun setCommitText(action: FlightActionEditContext?) {
        // Shows the update label only when addedToPlan is true. A null context, or one not yet in
        // the plan, shows the add-to-plan label.
        viewBinding?.commitBtn?.text = when (action?.addedToPlan == true) {
            true -> getString(R.string.command_update_action)
            else -> getString(R.string.command_add_to_plan)
        }
    }

    /**
     * The spinner positions follow this list's order, and the endAction observer maps values back
     * to positions through the adapter.
     */
    private val endActionList = listOf(
        FlightActionEndAction.NextPlanItem,
        FlightActionEndAction.Hover,
    )

    private fun setEndAction() {
        val binding = viewBinding ?: return
        val ctx = context ?: return

        val adapter = ArrayAdapter(
            ctx,
            R.layout.item_spinner,
            endActionList,
        ).apply { setDropDownViewResource(R.layout.item_spinner_list) }

        binding.endActionSpinner.adapter = adapter
        binding.endActionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Writes the chosen end action to the view model. A setSelection from the observer
                // below that changes the position also comes back through here.
                viewModel.setEndAction(adapter.getItem(position))
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
                // Do Nothing
            }
        }
        // Keeps the spinner in step with the view model, for example after resetActionValues or
        // when another screen changes the value.
        viewModel.endAction.observe(viewLifecycleOwner) { action ->
            action.value?.let { actionValue ->
                viewBinding?.endActionSpinner?.setSelection(adapter.getPosition(actionValue))
            }
        }
    }

    private fun setGsdText(gsd: Triple<UnitSystem, Float, Float>?) {
        if (gsd == null) return

        val (unit, dsGsd, dsGsdImperial) = gsd

        viewBinding?.gsdText?.text = when (unit) {
            UnitSystem.Metric -> getString(
                com.selbenex.pilotkit.R.string.unit_centimeter_per_pixel,
                dsGsd,
            )

            UnitSystem.Imperial -> getString(
                com.selbenex.pilotkit.R.string.unit_inch_per_pixel_float,
                dsGsdImperial,
            )
        }
    }

    /**
     * Custom must stay at position 0, because the observers in setMapPreset reset the spinner with
     * setSelection(0).
     */
    private val mapPresetList = listOf(
        FlightActionMapPreset.Custom,
        FlightActionMapPreset.Pix4DReact,
        FlightActionMapPreset.Map3dOrtho,
        FlightActionMapPreset.SearchAndRescue,
    )

    private fun setMapPreset() {
        val binding = viewBinding ?: return
        val ctx = context ?: return
        val adapter = ArrayAdapter(
            ctx,
            R.layout.item_spinner,
            mapPresetList,
        ).apply { setDropDownViewResource(R.layout.item_spinner_list) }
        binding.surveyPresetSpinner.adapter = adapter
        binding.surveyPresetSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The preset's values are written before the preset itself. Because those values
                // match a preset, the value observers below do not reset the spinner to Custom.
                adapter.getItem(position)?.let { setPresetValues(it) }
                viewModel.setMapPreset(adapter.getItem(position))
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
                // Do Nothing
            }
        }
        viewModel.run {
            frontOverlap.observe(viewLifecycleOwner) {
                // Falls back to Custom when the front overlap equals none of the three presets'
                // values. The comparison is against every preset, not only the selected one.
                if (
                    FlightActionMapPreset.Pix4DReact.frontOverlap != it && FlightActionMapPreset.Map3dOrtho.frontOverlap != it && FlightActionMapPreset.SearchAndRescue.frontOverlap != it
                ) viewBinding?.surveyPresetSpinner?.setSelection(0)
            }
            sideOverlap.observe(viewLifecycleOwner) {
                if (
                    FlightActionMapPreset.Pix4DReact.sideOverlap != it && FlightActionMapPreset.Map3dOrtho.sideOverlap != it && FlightActionMapPreset.SearchAndRescue.sideOverlap != it
                ) viewBinding?.surveyPresetSpinner?.setSelection(0)
            }
            gimbalAngle.observe(viewLifecycleOwner) {
                if (
                    FlightActionMapPreset.Pix4DReact.gimbalAngle != it && FlightActionMapPreset.Map3dOrtho.gimbalAngle != it && FlightActionMapPreset.SearchAndRescue.gimbalAngle != it
                ) viewBinding?.surveyPresetSpinner?.setSelection(0)
            }
            takePhotos.observe(viewLifecycleOwner) {
                // The && binds tighter than ||. The spinner resets when photos are off under any
                // preset other than SearchAndRescue, or when photos are on under SearchAndRescue.
                if (!(mapPreset.value == FlightActionMapPreset.SearchAndRescue) && !it || mapPreset.value == FlightActionMapPreset.SearchAndRescue && it) {
                    viewBinding?.surveyPresetSpinner?.setSelection(0)
                }
            }
            // Moves the spinner to the position of the current preset in mapPresetList.
            mapPreset.observe(viewLifecycleOwner) {
                viewBinding?.surveyPresetSpinner?.setSelection(adapter.getPosition(it))
            }
        }
    }

    private fun setNameText(name: String?) {
        val binding = viewBinding ?: return
        // Skips setText when the text already matches. Calling setText would fire
        // afterTextChanged, call setName with the same text again and reset the cursor.
        if (name != binding.surveyTitle.string) binding.surveyTitle.setText(name)
    }

    private fun setSpeedText(speed: Triple<UnitSystem, Float, Float>?) {
        if (speed == null) return

        val (unit, dsSpeed, dsSpeedImperial) = speed

        viewBinding?.speedText?.text = when (unit) {
            UnitSystem.Metric -> getString(com.selbenex.pilotkit.R.string.unit_meter_per_second_float, dsSpeed)
            UnitSystem.Imperial -> getString(com.selbenex.pilotkit.R.string.unit_mile_per_hour_float, dsSpeedImperial)
        }
    }

    /**
     * The time is in seconds and the fraction is dropped, then split into minutes and seconds. For
     * example, 125.7 becomes 125, shown as 2 and 5.
     */
    private fun setTimeText(time: Float?) {
        if (time == null) return

        val seconds = time.toInt()
        viewBinding?.timeText?.text = getString(
            com.selbenex.pilotkit.R.string.sensor_time,
            seconds / 60,
            seconds % 60,
        )
    }

    /**
     * Custom writes nothing, so the user's current values stay as they are. Any other preset
     * overwrites all five values in the view model.
     */
    private fun setPresetValues(preset: FlightActionMapPreset) {
        if (preset != FlightActionMapPreset.Custom) {
            viewModel.run {
                setFrontOverlap(preset.frontOverlap)
                setSideOverlap(preset.sideOverlap)
                setGimbalAngle(preset.gimbalAngle)
                setHasPerpendicular(preset.hasPerpendicular)
                setTakePhotos(preset.takePhotos)
            }
        }
    }
}
