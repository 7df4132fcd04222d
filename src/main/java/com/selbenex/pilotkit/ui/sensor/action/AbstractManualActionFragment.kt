/*
 * Runs a manual-camera action screen. View clicks and picker changes are forwarded to the view
 * model, and the view model's LiveData streams are observed to redraw the tabs, the setting list,
 * the exposure controls and the shoot button. The binding exists only between onViewCreated and
 * onDestroyView, so every update goes through the nullable viewBinding and does nothing while
 * there is no view. Tab state lives in isSettingsSelected and isFirstRun, and exposureMode mirrors
 * the last mode the view model published, so the pickers get matching label formatters. Subclasses
 * supply the concrete view model.
 */
package com.selbenex.pilotkit.ui.sensor.action

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setLeftPadding
import com.selbenex.pilotkit.databinding.FragmentActionManualBinding
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.hexToASCII
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.ui.HorizontalSeparator

abstract class AbstractManualActionFragment :
    AbstractActionFragment(R.layout.fragment_action_manual) {

    /**
     * Handler on the main looper, created only when onManualTab first needs the delayed mode
     * switch.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    abstract override val viewModel: AbstractManualActionViewModel

    private var viewBinding: FragmentActionManualBinding? = null
    /**
     * Recomputed on each read from the current binding; it is null after onDestroyView or when the
     * list holds a different adapter type.
     */
    private val actionAdapter: ActionAdapter? get() =
        viewBinding?.settingList?.adapter as? ActionAdapter

    /**
     * Cleared by the first manual-tab display that has a binding, so the Auto-then-Manual sequence
     * in onManualTab runs at most once per fragment instance.
     */
    private var isFirstRun = true
    /**
     * Remembers which panel to restore when focus returns; starting true means the settings tab is
     * shown first.
     */
    private var isSettingsSelected = true
    /**
     * Set false while setExposureMode checks the radio buttons in code, so their listeners do not
     * send the same mode back to the view model.
     */
    private var isEnabled = true

    private var exposureMode: ExposureMode = ExposureMode.Auto

    private val apertureFormatter: (Number) -> String = { aperture ->
        getString(R.string.action_aperture_float, aperture.toFloat())
    }

    /**
     * The long is converted from hex-encoded characters to ASCII text, and ShutterSpeed's value is
     * what the picker shows.
     */
    private val shutterFormatter: (Number) -> String = { shutter ->
        ShutterSpeed(shutter.toLong().hexToASCII()).value
    }

    /**
     * Int.MAX_VALUE and Int.MIN_VALUE are sentinel entries that show the fixed and auto strings;
     * any other value prints as its integer.
     */
    private val isoFormatter: (Number) -> String = { iso ->
        when (iso) {
            Int.MAX_VALUE -> {
                getString(R.string.action_iso_fixed)
            }
            Int.MIN_VALUE -> {
                getString(R.string.common_auto)
            }
            else -> {
                iso.toInt().toString()
            }
        }
    }

    /**
     * Ignores its value, so in Auto mode the aperture and shutter pickers show only the auto
     * label.
     */
    private val autoFormatter: (Number) -> String = { _ ->
        getString(R.string.common_auto)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentActionManualBinding.bind(view)
        binding.apply {
            backButton.onClick(viewModel::navigateUp)
            manualTab.onClick(::onManualTab)
            manualGroup.aperturePicker.onChange = { value -> viewModel.setAperture(value.toFloat()) }
            manualGroup.exposureMode.autoBtn.setOnCheckedChangeListener { _, checked ->
                if (isEnabled && checked) {
                    viewModel.setMode(ExposureMode.Auto)
                }
            }
            manualGroup.exposureMode.manualBtn.setOnCheckedChangeListener { _, checked ->
                if (isEnabled && checked) {
                    viewModel.setMode(ExposureMode.Manual)
                }
            }
            manualGroup.exposureSlider.onChange = { value -> viewModel.setExposureCompensation(value) }
            manualGroup.isoPicker.onChange = { value -> viewModel.setIso(value.toInt()) }
            manualGroup.isoPicker.setLabelFormatter(isoFormatter)
            manualGroup.shutterPicker.onChange = { value -> viewModel.setShutter(value.toLong()) }
            // Rows navigate into child nodes or back up through the view model.
            settingList.adapter = ActionAdapter(viewModel::navigateTo, viewModel::navigateUp)
            settingList.addItemDecoration(HorizontalSeparator())
            settingTab.onClick(::onSettingTab)
            modeButton.onClick(viewModel::switchMode)
            // Requests the opposite of the toggle's current selection; the selection itself is set
            // later from the focused flag in setActionState.
            settingToggle.onClick {
                viewModel.toggleSettings(settingToggle.isSelected.not())
            }
            shootButton.onClick(viewModel::shootMedia)
        }
        // Stored before the observers below are registered, because they can fire at once with
        // current values and need the binding.
        viewBinding = binding

        viewModel.actionState.observe(viewLifecycleOwner) { (focused, state) -> setActionState(focused, state) }
        viewModel.settingNode.observe(viewLifecycleOwner) { node -> setSettingNode(node) }
        viewModel.isModeEnabled.observe(viewLifecycleOwner) { isEnabled ->
            viewBinding?.modeButton?.isEnabled = isEnabled
        }
        viewModel.sensorName.observe(viewLifecycleOwner) { text ->
            viewBinding?.nameText?.text = text.getText(requireContext())
        }
        // When no mode is published, Auto is shown and also sent to the view model so the screen
        // and the model agree.
        viewModel.mode.observe(viewLifecycleOwner) { (mode) ->
            exposureMode = mode ?: ExposureMode.Auto
            if (mode == null) {
                viewModel.setMode(ExposureMode.Auto)
            }
            setExposureMode(exposureMode)
        }
        viewModel.iso.observe(viewLifecycleOwner) { (data, value) -> setIso(data, value.value) }
        viewModel.aperture.observe(viewLifecycleOwner) { (data, value) -> setAperture(data, value.value) }
        viewModel.shutter.observe(viewLifecycleOwner) { (data, value) -> setShutter(data, value.value) }
        viewModel.exposureCompensation.observe(viewLifecycleOwner) { (data, value) ->
            setExposureCompensation(data, value.value)
        }
    }

    override fun onDestroyView() {
        // Clearing the binding makes later observer or click callbacks skip their view work.
        viewBinding = null
        super.onDestroyView()
    }

    @Suppress("unused")
    internal fun onManualTab() {
        // apply yields null when there is no binding, so the also block runs only when the tab was
        // actually shown.
        viewBinding?.apply {
            matchParentSpacer.visibility = View.VISIBLE
            manualGroup.manualLayout.visibility = View.VISIBLE
            manualTab.isSelected = true
            settingGroup.visibility = View.GONE
            settingTab.isSelected = false
        }?.also {
            isSettingsSelected = false

            if (isFirstRun) {
                isFirstRun = false
                if (exposureMode == ExposureMode.Manual) {
                    // Switch to Auto first, then back to Manual after a short delay
                    viewModel.setMode(ExposureMode.Auto)
                    // The second call is posted to the main looper and runs about 50 ms after the
                    // Auto call.
                    handler.postDelayed(
                        {
                            viewModel.setMode(ExposureMode.Manual)
                        },
                        50,
                    )
                }
            }
        }
    }

    @Suppress("unused")
    internal fun onSettingTab() {
        viewBinding?.apply {
            matchParentSpacer.visibility = View.VISIBLE
            manualGroup.manualLayout.visibility = View.GONE
            manualTab.isSelected = false
            settingGroup.visibility = View.VISIBLE
            settingTab.isSelected = true
        }?.also {
            isSettingsSelected = true
        }
    }

    /**
     * The focused flag controls whether the tabs and panels appear; the state controls the mode
     * icon and the shoot button.
     */
    private fun setActionState(focused: Boolean, state: SensorState) {
        val isVideo = state is SensorState.Video
        // The icon shows the swap away from the current state: a video state shows the
        // video-to-photo icon.
        val nextModeDrawableId = if (isVideo) {
            R.drawable.ic_action_swap_video_photo
        } else {
            R.drawable.ic_action_swap_photo_video
        }
        viewBinding?.apply {
            manualTab.visibility = if (focused) View.VISIBLE else View.GONE
            settingTab.visibility = if (focused) View.VISIBLE else View.GONE
            modeButton.setImageResource(nextModeDrawableId)
            modeButton.setLeftPadding(if (focused) 10f else 0f)
            nameText.setLeftPadding(if (focused) 10f else 0f)
            settingToggle.setLeftPadding(if (focused) 10f else 0f)
            settingToggle.isSelected = focused
            // Enabled in the idle photo state or in any video state, including recording; other
            // photo states disable it.
            shootButton.isEnabled = state is SensorState.Photo.Idle || isVideo
            shootButton.setBackgroundResource(getShootDrawableId(focused, state))
            // Recording time as minutes and seconds: 125 seconds gives 2 and 5 for the sensor_time
            // string. Any other state clears the text.
            shootButton.text = when (state) {
                is SensorState.Video.Recording -> getString(R.string.sensor_time, state.seconds / 60, state.seconds % 60)
                else -> null
            }

            // Losing focus hides both panels. Regaining focus with neither panel visible restores
            // the last selected tab.
            if (focused.not()) {
                matchParentSpacer.visibility = View.GONE
                manualGroup.manualLayout.visibility = View.GONE
                settingGroup.visibility = View.GONE
            } else if (
                manualGroup.manualLayout.visibility != View.VISIBLE
                && settingGroup.visibility != View.VISIBLE) {
                if (isSettingsSelected) {
                    onSettingTab()
                } else {
                    onManualTab()
                }
            }

            if (focused) {
                nameText.setBackgroundColor(getColor(R.color.chrome_gray_80))
            } else {
                nameText.setBackgroundResource(R.drawable.bg_corner_top_start)
            }
        }
    }

    internal fun setSettingNode(node: ParentSettingNode) {
        // Does nothing without a view; the new view's observer gets the latest node again.
        val binding = viewBinding ?: return
        actionAdapter?.submitList(node.children)
        // A root node has no parent, so the back button is hidden, but INVISIBLE keeps its space
        // in the layout.
        binding.backButton.visibility = if (node.parent == null) View.INVISIBLE else View.VISIBLE
        binding.headingText.text = node.name.getText(requireContext())
    }

    private fun setExposureMode(mode: ExposureMode) = viewBinding?.manualGroup?.apply {
        // Inside this apply, isEnabled resolves to the fragment's field, while exposureMode
        // resolves to the included binding's radio group, not to the fragment's field.
        isEnabled = false
        exposureMode.autoBtn.isChecked = mode == ExposureMode.Auto
        exposureMode.manualBtn.isChecked = mode == ExposureMode.Manual
        isEnabled = true

        // Auto shows the exposure-compensation group and auto labels; Manual hides it and shows
        // real aperture and shutter labels.
        when (mode) {
            ExposureMode.Auto -> {
                aperturePicker.setLabelFormatter(autoFormatter)
                exposureValueGroup.visibility = View.VISIBLE
                shutterPicker.setLabelFormatter(autoFormatter)
            }

            ExposureMode.Manual -> {
                aperturePicker.setLabelFormatter(apertureFormatter)
                exposureValueGroup.visibility = View.GONE
                shutterPicker.setLabelFormatter(shutterFormatter)
            }
        }
    }

    private fun setIso(data: List<Int>, iso: Int?) = viewBinding?.manualGroup?.apply {
        // A null current value hides the whole group, but the list is still loaded so it is ready
        // when a value arrives.
        isoGroup.visibility = iso?.let { View.VISIBLE } ?: View.GONE
        isoPicker.data = data
        iso?.let { isoPicker.setValue(it) }
    }

    private fun setAperture(data: List<Float>, aperture: Float?) = viewBinding?.manualGroup?.apply {
        apertureGroup.visibility = aperture?.let { View.VISIBLE } ?: View.GONE
        aperturePicker.data = data
        aperture?.let { aperturePicker.setValue(it) }
    }

    private fun setExposureCompensation(data: List<Float>, value: Float?) = viewBinding?.manualGroup?.apply {
        // An empty list leaves the slider untouched; otherwise the first and last entries become
        // the range ends, so [-3.0, 0.0, 3.0] gives -3.0 to 3.0.
        if (data.isNotEmpty()) {
            exposureSlider.setValueRange(data.first(), data.last())
            value?.let { exposureSlider.value = it }
        }
    }

    private fun setShutter(data: List<Long>, shutterSpeed: Long?) = viewBinding?.manualGroup?.apply {
        // Same pattern as ISO: a null speed hides the group, and the value is set only when
        // present.
        shutterGroup.visibility = shutterSpeed?.let { View.VISIBLE } ?: View.GONE
        shutterPicker.data = data
        shutterSpeed?.let { shutterPicker.setValue(it) }
    }
}
