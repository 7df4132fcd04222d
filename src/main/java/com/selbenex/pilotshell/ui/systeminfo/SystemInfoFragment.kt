/*
 * Shows a status bar of system-info buttons that redraw themselves as the view model's LiveData
 * streams emit battery, signal, GPS, stream, safety and critical-alert state. Tapping a tab either
 * opens a dropdown fragment in the child container through showDropdownFor or closes it through
 * hideDropdown. A button's selected flag marks whose dropdown is open. The drone and sensor tabs
 * open dropdowns from values cached by their observers. The menu button toggles the command panel
 * through the view model, and opening any dropdown first asks the view model to hide that panel.
 */
package com.selbenex.pilotshell.ui.systeminfo

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.common.extension.startDrawable
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.app.DeviceKind
import com.selbenex.pilotkit.model.device.ThermalState
import com.selbenex.pilotkit.model.ui.SystemInfoButton
import com.selbenex.pilotkit.model.video.StreamQuality
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.extension.drawableId
import com.selbenex.pilotshell.common.extension.textColorId
import com.selbenex.pilotshell.databinding.FragmentSystemsInfoBinding
import com.selbenex.pilotshell.model.systeminfo.BatteryState
import com.selbenex.pilotshell.model.systeminfo.CriticalInfo
import com.selbenex.pilotshell.model.systeminfo.DeviceState

/**
 * The layout id is passed to the Fragment constructor, so the framework inflates the view and
 * onViewCreated only binds to it.
 */
class SystemInfoFragment : Fragment(R.layout.fragment_systems_info) {
    private val viewModel by viewModels<SystemInfoViewModel>()
    /**
     * One ConstraintSet is reused for every bias update. It is re-cloned from the root each time,
     * so it never carries stale constraints between calls.
     */
    private val constraintSet = ConstraintSet()
    /**
     * Evaluated once when the fragment is constructed. It is true only when DeviceKind.current is
     * Unknown, and it selects the device battery icon family and gates the RC battery button.
     */
    private val isSeparateRc = DeviceKind.current == DeviceKind.Unknown

    /**
     * Last drone button emitted by the view model. It is null while none is offered, and then
     * tapping the drone tab opens nothing.
     */
    private var currentDroneButton: SystemInfoButton? = null
    /**
     * Last sensor button taken from the primary video source. It is null for non-video sources.
     */
    private var currentSensorButton: SystemInfoButton? = null

    /**
     * The binding is a local captured by every listener and observer rather than a field.
     * Observers use viewLifecycleOwner, so they stop when the view is destroyed, not when the
     * fragment is.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSystemsInfoBinding.bind(view)
        binding.apply {
            criticalInfoButton.onClick(viewModel::setRemoteAction)

            infoLayout.deviceBatteryButton.onClick { onTabSelected(binding, infoLayout.deviceBatteryButton) }
            infoLayout.droneButton.onClick { onTabSelected(binding, infoLayout.droneButton) }
            infoLayout.droneBatteryButton.onClick { onTabSelected(binding, infoLayout.droneBatteryButton) }
            infoLayout.droneSignalButton.onClick { onTabSelected(binding, infoLayout.droneSignalButton) }
            infoLayout.gpsButton.onClick { onTabSelected(binding, infoLayout.gpsButton) }
            // Unlike the other tabs, the menu button toggles the command panel instead of opening
            // a dropdown.
            infoLayout.menuButton.onClick { toggleCommandPanel(binding) }
            infoLayout.pilotButton.onClick { onTabSelected(binding, infoLayout.pilotButton) }
            infoLayout.rcBatteryButton.onClick { onTabSelected(binding, infoLayout.rcBatteryButton) }
            infoLayout.safetyButton.onClick(viewModel::showSafety)
            infoLayout.sensorButton.setOnClickListener { onTabSelected(binding, infoLayout.sensorButton) }
            infoLayout.settingsButton.onClick(viewModel::showSetting)
            infoLayout.streamButton.onClick { onTabSelected(binding, infoLayout.streamButton) }

            viewModel.criticalInfo.observe(viewLifecycleOwner) { setCriticalInfo(binding, it) }
            viewModel.deviceBattery.observe(viewLifecycleOwner) { setDeviceBattery(binding, it) }
            viewModel.droneBattery.observe(viewLifecycleOwner) { setDroneBattery(binding, it) }
            // The emitted wrapper's value may be null, and a null value hides the drone button.
            viewModel.droneButton.observe(viewLifecycleOwner) { setDroneButton(binding, it.value) }
            viewModel.droneLevel.observe(viewLifecycleOwner) { setDroneLevel(binding, it) }
            viewModel.gpsLevel.observe(viewLifecycleOwner) { setGpsLevel(binding, it) }
            viewModel.isChecklistCompleted.observe(viewLifecycleOwner) { setSafety(binding, it) }
            viewModel.isCommandPanelFocused.observe(viewLifecycleOwner) { infoLayout.menuButton.isSelected = it }
            // While isDsr is true the menu button is disabled.
            viewModel.isDsr.observe(viewLifecycleOwner) { infoLayout.menuButton.isEnabled = !it }
            viewModel.isDroneDeviceType.observe(viewLifecycleOwner) { infoLayout.menuButton.visibility = if (it) View.VISIBLE else View.GONE }
            viewModel.isSystemConnected.observe(viewLifecycleOwner) { setSystem(binding, it) }
            viewModel.pilotInitials.observe(viewLifecycleOwner) { infoLayout.pilotText.text = it }
            viewModel.primarySource.observe(viewLifecycleOwner) { setSensorButton(binding, it) }
            // The pair is destructured into visibility and percent before being passed on.
            viewModel.rcBattery.observe(viewLifecycleOwner) { (visible, percent) -> setRcBattery(binding, visible, percent) }
            // The two remaining-flight streams go to overloads of the same name: the Float one
            // moves the text horizontally and the Pair one sets its content.
            viewModel.remainingFlightRatio.observe(viewLifecycleOwner) { setRemainingFlightText(binding, it) }
            viewModel.remainingFlightValue.observe(viewLifecycleOwner) { setRemainingFlightText(binding, it) }
            viewModel.streamQuality.observe(viewLifecycleOwner) { setStreamQuality(binding, it) }
        }
    }

    /**
     * Returns early once state is saved, because committing a fragment transaction after
     * onSaveInstanceState throws. When it does run, it clears every tab's selection whether or not
     * a dropdown is showing.
     */
    private fun hideDropdown(binding: FragmentSystemsInfoBinding) {
        if (isStateSaved) return
        binding.apply {
            infoLayout.deviceBatteryButton.isSelected = false
            infoLayout.droneButton.isSelected = false
            infoLayout.droneBatteryButton.isSelected = false
            infoLayout.droneSignalButton.isSelected = false
            infoLayout.streamButton.isSelected = false
            infoLayout.gpsButton.isSelected = false
            infoLayout.pilotButton.isSelected = false
            infoLayout.rcBatteryButton.isSelected = false
            infoLayout.sensorButton.isSelected = false
        }
        // Removes whatever fragment occupies the dropdown container. Nothing happens when the
        // container is empty.
        childFragmentManager.findFragmentById(R.id.dropdownContainer)?.let { fragment ->
            childFragmentManager.commit { remove(fragment) }
        }
    }

    /**
     * A selected button means its dropdown is already open, so a second tap closes it. Otherwise
     * the matching dropdown is opened. The drone and sensor tabs use the cached buttons and do
     * nothing while those are null.
     */
    private fun onTabSelected(binding: FragmentSystemsInfoBinding, view: View) {
        if (view.isSelected) hideDropdown(binding) else binding.apply {
            when (view) {
                infoLayout.deviceBatteryButton -> showDropdownFor(binding, SystemInfoButtons.Device)
                infoLayout.droneButton -> currentDroneButton?.let { showDropdownFor(binding, it) }
                infoLayout.droneBatteryButton -> showDropdownFor(binding, SystemInfoButtons.Battery)
                infoLayout.droneSignalButton -> showDropdownFor(binding, SystemInfoButtons.Drone)
                infoLayout.streamButton -> showDropdownFor(binding, SystemInfoButtons.Stream)
                infoLayout.gpsButton -> showDropdownFor(binding, SystemInfoButtons.Gps)
                infoLayout.pilotButton -> showDropdownFor(binding, SystemInfoButtons.Pilot)
                infoLayout.sensorButton -> currentSensorButton?.let { showDropdownFor(binding, it) }
            }
        }
    }

    /**
     * Picks background, text color and label from the alert type. GoNowResumeHome and ReturnToHome
     * get the red background, Remote takes both background and text color from its message color,
     * and everything else is gray on white text.
     */
    private fun setCriticalInfo(binding: FragmentSystemsInfoBinding, info: CriticalInfo) {
        val isGoHome = info is CriticalInfo.GoNowResumeHome
        val background = when {
            isGoHome -> R.drawable.bg_system_info_red
            info is CriticalInfo.Remote -> info.message.color.drawableId
            info is CriticalInfo.ReturnToHome -> R.drawable.bg_system_info_red
            else -> R.drawable.bg_system_info_gray
        }
        val textId = if (info is CriticalInfo.Remote) info.message.color.textColorId else com.selbenex.pilotkit.R.color.white
        val text = when (info) {
            is CriticalInfo.GoNowResumeHome -> getText(R.string.systems_info_critical_go_home)
            is CriticalInfo.GoNowResume -> getText(R.string.systems_info_critical_resume)
            is CriticalInfo.GoNowStarting -> getText(R.string.systems_info_critical_go_now)
            is CriticalInfo.Remote -> info.getText(requireContext())
            is CriticalInfo.ReturnToHome -> info.getText(requireContext())
            is CriticalInfo.None -> null
        }
        binding.criticalInfoButton.apply {
            // The button is clickable only for a Remote alert whose message carries a non-null
            // action. Its taps are forwarded to viewModel.setRemoteAction.
            isEnabled = (info as? CriticalInfo.Remote)?.message?.let { it.action != null } ?: false
            // None hides the button, and its text resolves to null.
            visibility = if (info == CriticalInfo.None) View.GONE else View.VISIBLE
            setText(text)
            setBackgroundResource(background)
            setTextColor(getColor(textId))
        }
    }

    /**
     * The Triple holds focus, percent and thermal state. The tint comes from DeviceState.from,
     * while the icon level comes from percent alone.
     */
    private fun setDeviceBattery(binding: FragmentSystemsInfoBinding, data: Triple<Boolean, Int, ThermalState>) {
        val (focused, percent, thermalState) = data
        val deviceState = DeviceState.from(percent, thermalState)
        val colorId = when (deviceState) {
            DeviceState.Normal -> com.selbenex.pilotkit.R.color.dsGreen_100
            DeviceState.Elevated -> com.selbenex.pilotkit.R.color.yellow_100
            DeviceState.Critical -> com.selbenex.pilotkit.R.color.red_100
        }
        // Separate-RC devices use the device icon set and others use the RC set. Anything below 25
        // or outside 0..100 falls to level 1. For example, 60 gives level 3, while 110 gives level
        // 1.
        val drawable = when {
            isSeparateRc && percent in 75..100 -> R.drawable.ic_systems_info_device_battery_4
            isSeparateRc && percent in 50..74 -> R.drawable.ic_systems_info_device_battery_3
            isSeparateRc && percent in 25..49 -> R.drawable.ic_systems_info_device_battery_2
            isSeparateRc -> R.drawable.ic_systems_info_device_battery_1
            percent in 75..100 -> R.drawable.ic_systems_info_rc_battery_4
            percent in 50..74 -> R.drawable.ic_systems_info_rc_battery_3
            percent in 25..49 -> R.drawable.ic_systems_info_rc_battery_2
            else -> R.drawable.ic_systems_info_rc_battery_1
        }
        // When focused only the bare percent is shown. Otherwise a labelled string is used, and
        // both are formatted with the same percent.
        val textId = if (focused) com.selbenex.pilotkit.R.string.unit_percent else R.string.systems_info_device_battery
        // The button is tappable only when the thermal state ranks after Unknown in ThermalState's
        // ordering.
        binding.infoLayout.deviceBatteryButton.isEnabled = thermalState > ThermalState.Unknown
        binding.infoLayout.deviceBatteryText.text = getString(textId, percent)
        binding.infoLayout.deviceBatteryText.setStartDrawable(drawable)
        TextViewCompat.setCompoundDrawableTintList(binding.infoLayout.deviceBatteryText, ColorStateList.valueOf(getColor(colorId)))
    }

    /**
     * Dispatches on battery layout. The single and dual paths toggle the same icon views, so each
     * path must undo the other's setup.
     */
    private fun setDroneBattery(binding: FragmentSystemsInfoBinding, state: BatteryState) {
        when (state) {
            is BatteryState.Dual -> setDualBattery(binding, state)
            is BatteryState.Single -> setSingleBattery(binding, state)
        }
    }

    /**
     * Hides the three dual-battery icons that setDualBattery may have shown and puts the level on
     * the text's start drawable instead.
     */
    private fun setSingleBattery(binding: FragmentSystemsInfoBinding, state: BatteryState.Single) = binding.run {
        infoLayout.droneBatteryDroneIcon.isVisible = false
        infoLayout.droneBattery1Icon.isVisible = false
        infoLayout.droneBattery2Icon.isVisible = false

        // Zero, negative and above-100 values all land on level 0. For example, 30 gives level 2.
        val imageId = when (state.aggregatePercent) {
            in 75..100 -> R.drawable.ic_systems_info_drone_battery_4
            in 50..74 -> R.drawable.ic_systems_info_drone_battery_3
            in 25..49 -> R.drawable.ic_systems_info_drone_battery_2
            in 1..24 -> R.drawable.ic_systems_info_drone_battery_1
            else -> R.drawable.ic_systems_info_drone_battery_0
        }
        val textId = if (state.focused) com.selbenex.pilotkit.R.string.unit_percent else R.string.systems_info_drone_battery
        // Only the displayed number is clamped to 0..100, so 130 shows as 100 while its icon stays
        // at level 0.
        infoLayout.droneBatteryText.text = getString(textId, state.aggregatePercent.coerceIn(0..100))
        infoLayout.droneBatteryText.setStartDrawable(imageId)
    }

    /**
     * Draws two per-battery icons plus a drone icon tinted by the weaker battery. The text always
     * uses the bare percent form, whatever the focus state.
     */
    private fun setDualBattery(binding: FragmentSystemsInfoBinding, state: BatteryState.Dual) = binding.run {
        // Init setup.
        if (infoLayout.droneBatteryDroneIcon.visibility != View.VISIBLE) {
            infoLayout.droneBattery1Icon.isVisible = true
            infoLayout.droneBattery2Icon.isVisible = true
            infoLayout.droneBatteryDroneIcon.setImageResource(R.drawable.ic_systems_info_drone)
            infoLayout.droneBatteryDroneIcon.isVisible = true
            infoLayout.droneBatteryText.startDrawable = null
        }

        val battery1ColorId = state.leftPercent.batteryColorId()
        val battery2ColorId = state.rightPercent.batteryColorId()
        // The drone icon takes the lower battery's color, and the left battery wins a tie. For
        // example, left 40 and right 80 give yellow from the left battery.
        val droneColorId = if (state.leftPercent <= state.rightPercent) battery1ColorId else battery2ColorId
        infoLayout.droneBatteryDroneIcon.imageTintList = ColorStateList.valueOf(getColor(droneColorId))
        infoLayout.droneBattery1Icon.setImageResource(state.leftPercent.batteryDrawableId())
        infoLayout.droneBattery1Icon.imageTintList = ColorStateList.valueOf(getColor(battery1ColorId))
        infoLayout.droneBattery2Icon.setImageResource(state.rightPercent.batteryDrawableId())
        infoLayout.droneBattery2Icon.imageTintList = ColorStateList.valueOf(getColor(battery2ColorId))
        infoLayout.droneBatteryText.text = getString(com.selbenex.pilotkit.R.string.unit_percent, state.aggregatePercent.coerceIn(0..100))
    }

    /**
     * At 50 and above the color is green and from 25 to 49 it is yellow. Everything else,
     * including negative or above-100 values, is red.
     */
    private fun Int.batteryColorId(): Int = when (this) {
        in 50..100 -> com.selbenex.pilotkit.R.color.dsGreen_100
        in 25..49 -> com.selbenex.pilotkit.R.color.yellow_100
        else -> com.selbenex.pilotkit.R.color.red_100
    }

    /**
     * Maps a percent to one of five battery icons. Zero, negative and above-100 values get level
     * 0.
     */
    private fun Int.batteryDrawableId(): Int = when (this) {
        in 75..100 -> R.drawable.ic_systems_info_battery_4
        in 50..74 -> R.drawable.ic_systems_info_battery_3
        in 25..49 -> R.drawable.ic_systems_info_battery_2
        in 1..24 -> R.drawable.ic_systems_info_battery_1
        else -> R.drawable.ic_systems_info_battery_0
    }

    /**
     * Caches the button for later taps and hides the view when there is none.
     */
    private fun setDroneButton(binding: FragmentSystemsInfoBinding, value: SystemInfoButton?) {
        currentDroneButton = value
        binding.infoLayout.droneButton.apply {
            isVisible = value != null
            setImageDrawable(value?.name?.getIcon(requireContext()))
            // Here isSelected is the drone button's own flag. An open dropdown is closed because
            // it may belong to a button that was just replaced.
            if (isSelected) hideDropdown(binding)
        }
    }

    /**
     * The cellular flag picks the cellular icon family. A null level falls through both families
     * to the generic radio icon.
     */
    private fun setDroneLevel(binding: FragmentSystemsInfoBinding, data: Triple<Boolean, Boolean, Signal.Level?>) = binding.run {
        val (focused, cellular, signalLevel) = data
        val drawable = when {
            cellular && signalLevel == Signal.Level.Zero -> R.drawable.ic_systems_info_drone_cellular_0
            cellular && signalLevel == Signal.Level.One -> R.drawable.ic_systems_info_drone_cellular_1
            cellular && signalLevel == Signal.Level.Two -> R.drawable.ic_systems_info_drone_cellular_2
            cellular && signalLevel == Signal.Level.Three -> R.drawable.ic_systems_info_drone_cellular_3
            cellular && signalLevel == Signal.Level.Four -> R.drawable.ic_systems_info_drone_cellular_4
            cellular && signalLevel == Signal.Level.Five -> R.drawable.ic_systems_info_drone_cellular_5

            signalLevel == Signal.Level.Zero -> R.drawable.ic_systems_info_drone_radio_0
            signalLevel == Signal.Level.One -> R.drawable.ic_systems_info_drone_radio_1
            signalLevel == Signal.Level.Two -> R.drawable.ic_systems_info_drone_radio_2
            signalLevel == Signal.Level.Three -> R.drawable.ic_systems_info_drone_radio_3
            signalLevel == Signal.Level.Four -> R.drawable.ic_systems_info_drone_radio_4
            signalLevel == Signal.Level.Five -> R.drawable.ic_systems_info_drone_radio_5
            else -> R.drawable.ic_systems_info_drone_radio
        }
        (infoLayout.droneSignalButton as? ImageButton)?.setImageResource(drawable)
        infoLayout.droneSignalText?.apply {
            // When focused the label is dropped and only the icon remains.
            text = if (focused) null else getString(com.selbenex.pilotkit.R.string.common_drone)
            setStartDrawable(drawable)
        }
    }

    /**
     * Five signal levels map to GPS icons, and a null level shows the generic GPS icon. Image and
     * text variants are handled as in setDroneLevel.
     */
    private fun setGpsLevel(binding: FragmentSystemsInfoBinding, data: Pair<Boolean, Signal.Level?>) = binding.run {
        val (focused, level) = data
        val drawable = when (level) {
            Signal.Level.Zero -> R.drawable.ic_systems_info_gps_0
            Signal.Level.One -> R.drawable.ic_systems_info_gps_1
            Signal.Level.Two -> R.drawable.ic_systems_info_gps_2
            Signal.Level.Three -> R.drawable.ic_systems_info_gps_3
            Signal.Level.Four -> R.drawable.ic_systems_info_gps_4
            Signal.Level.Five -> R.drawable.ic_systems_info_gps_5
            else -> R.drawable.ic_systems_info_gps
        }
        (infoLayout.gpsButton as? ImageButton)?.setImageResource(drawable)
        infoLayout.gpsText?.apply {
            text = if (focused) null else getString(com.selbenex.pilotkit.R.string.common_gps)
            setStartDrawable(drawable)
        }
    }

    /**
     * Uses the same color thresholds as batteryColorId. Unlike the device battery, zero or
     * negative values show the level 0 icon.
     */
    private fun setRcBattery(binding: FragmentSystemsInfoBinding, visible: Boolean, percent: Int) {
        val colorId = when (percent) {
            in 50..100 -> com.selbenex.pilotkit.R.color.dsGreen_100
            in 25..49 -> com.selbenex.pilotkit.R.color.yellow_100
            else -> com.selbenex.pilotkit.R.color.red_100
        }
        val drawable = when (percent) {
            in 75..100 -> R.drawable.ic_systems_info_rc_battery_4
            in 50..74 -> R.drawable.ic_systems_info_rc_battery_3
            in 25..49 -> R.drawable.ic_systems_info_rc_battery_2
            in 1..24 -> R.drawable.ic_systems_info_rc_battery_1
            else -> R.drawable.ic_systems_info_rc_battery_0
        }
        // The button appears only on separate-RC devices and only when the stream reports it
        // visible.
        binding.infoLayout.rcBatteryButton.isVisible = isSeparateRc && visible
        // The percent is not clamped here, unlike the drone battery text.
        binding.infoLayout.rcBatteryText.text = getString(R.string.systems_info_rc_battery, percent)
        binding.infoLayout.rcBatteryText.setStartDrawable(drawable)
        TextViewCompat.setCompoundDrawableTintList(binding.infoLayout.rcBatteryText, ColorStateList.valueOf(getColor(colorId)))
    }

    /**
     * Moves remainingFlightText along its horizontal constraints. ConstraintSet bias runs from 0
     * (start) to 1 (end).
     */
    private fun setRemainingFlightText(binding: FragmentSystemsInfoBinding, bias: Float) {
        // Cloning first preserves every other constraint of the root. applyTo then rewrites the
        // whole root layout with only the bias changed.
        constraintSet.clone(binding.root)
        constraintSet.setHorizontalBias(R.id.remainingFlightText, bias)
        constraintSet.applyTo(binding.root)
    }

    private fun setRemainingFlightText(binding: FragmentSystemsInfoBinding, data: Pair<Int, Int>) {
        val (percent, seconds) = data
        // A negative seconds value means no time estimate, so the percent is shown instead.
        binding.remainingFlightText.text = if (seconds < 0) getString(com.selbenex.pilotkit.R.string.unit_percent, percent) else {
            // Splits seconds into hours, minutes and seconds. For example, 3725 gives 1 hour,
            // (3725 − 3600) / 60 = 2 minutes and 5 seconds.
            val hours = seconds / 3600
            val minutes = (seconds - hours * 3600) / 60
            val secs = seconds - hours * 3600 - minutes * 60
            getString(R.string.systems_info_flight_remaining, hours, minutes, secs)
        }
    }

    /**
     * The icon color tracks checklist completion. Focus only drops the label, as with the GPS and
     * drone tabs.
     */
    private fun setSafety(binding: FragmentSystemsInfoBinding, data: Pair<Boolean, Boolean>) {
        val (focused, completed) = data
        val drawable = (if (completed) R.drawable.ic_safety_green else R.drawable.ic_safety_red)
        val text = if (focused) null else getString(R.string.safety)
        (binding.infoLayout.safetyButton as? ImageButton)?.setImageResource(drawable)
        binding.infoLayout.safetyText?.apply {
            setText(text)
            setStartDrawable(drawable)
        }
    }

    /**
     * Only a Video source can yield a sensor button. Any other source caches null and hides the
     * tab.
     */
    private fun setSensorButton(binding: FragmentSystemsInfoBinding, source: ViewSource) {
        val value = (source as? ViewSource.Video)?.sensor?.control?.systemInfoButton
        currentSensorButton = value
        binding.infoLayout.sensorButton.apply {
            isVisible = value?.name != null
            (this as? ImageButton)?.setImageDrawable(value?.name?.getIcon(requireContext()))
        }
        // The text variant, when present, mirrors the button's icon and also shows the name's
        // text.
        binding.infoLayout.sensorText?.startDrawable = value?.name?.getIcon(requireContext())
        binding.infoLayout.sensorText?.text = value?.name?.getText(requireContext())
        // An open sensor dropdown is closed because the source behind it may have changed.
        if (binding.infoLayout.sensorButton.isSelected) hideDropdown(binding)
    }

    /**
     * Each stream quality state maps to one icon. Only the image changes here, and no selection or
     * dropdown state is touched.
     */
    private fun setStreamQuality(binding: FragmentSystemsInfoBinding, state: StreamQuality) {
        val imageId = when (state) {
            is StreamQuality.Good -> R.drawable.ic_stream_good
            is StreamQuality.Medium -> R.drawable.ic_stream_medium
            is StreamQuality.Bad -> R.drawable.ic_stream_bad
            is StreamQuality.NotStreaming -> R.drawable.ic_stream_not_ready
            is StreamQuality.ServerIssue -> R.drawable.ic_stream_ds_down
            is StreamQuality.Disabled -> R.drawable.ic_stream_disabled
        }
        binding.infoLayout.streamIconImage.setImageResource(imageId)
    }

    /**
     * The first flag is system connection and the second is telemetry. The battery button needs
     * both, while signal and GPS need only the system.
     */
    private fun setSystem(binding: FragmentSystemsInfoBinding, data: Pair<Boolean, Boolean>) {
        val (system, telemetry) = data
        binding.infoLayout.droneBatteryButton.isVisible = system && telemetry
        binding.infoLayout.droneBatteryButton.isEnabled = system && telemetry
        binding.infoLayout.droneSignalButton.isEnabled = system
        binding.infoLayout.gpsButton.isEnabled = system
        binding.remainingFlightGroup.isVisible = system
        // On disconnect any open dropdown is closed, since its tabs have just been disabled.
        if (!system) hideDropdown(binding)
    }

    /**
     * Hides the command panel before opening a dropdown, so the two never show together. If
     * trigger returns null, selection and the container are left unchanged.
     */
    private fun showDropdownFor(binding: FragmentSystemsInfoBinding, button: SystemInfoButton) {
        viewModel.showCommandPanel(false)
        button.trigger()?.let { dropdown ->
            binding.infoLayout.deviceBatteryButton.isSelected = button == SystemInfoButtons.Device
            binding.infoLayout.droneBatteryButton.isSelected = button == SystemInfoButtons.Battery
            binding.infoLayout.droneButton.isSelected = button == currentDroneButton
            binding.infoLayout.droneSignalButton.isSelected = button == SystemInfoButtons.Drone
            binding.infoLayout.gpsButton.isSelected = button == SystemInfoButtons.Gps
            binding.infoLayout.pilotButton.isSelected = button == SystemInfoButtons.Pilot
            binding.infoLayout.sensorButton.isSelected = button == currentSensorButton
            binding.infoLayout.streamButton.isSelected = button == SystemInfoButtons.Stream
            // replace swaps out any dropdown already open, so switching tabs needs no separate
            // remove.
            childFragmentManager.commit { replace(R.id.dropdownContainer, dropdown) }
        }
    }

    /**
     * Reads the menu button's current selection and requests the opposite. The selection itself
     * changes only when isCommandPanelFocused emits.
     */
    private fun toggleCommandPanel(binding: FragmentSystemsInfoBinding) = binding.apply {
        // When the panel is about to open (not currently selected), any open dropdown is closed
        // first.
        val toggledState = !infoLayout.menuButton.isSelected.also { if (!it) hideDropdown(binding) }
        viewModel.showCommandPanel(toggledState)
    }
}
