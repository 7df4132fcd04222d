/*
 * Drives a camera pill bar with visual, thermal and mixed display modes. Button clicks are
 * forwarded to the view model, and LiveData observers redraw selection, visibility, backgrounds
 * and text from the view model's state. The toggle handlers read back the selected flags that
 * those observers wrote to choose the next overlay, so the view model stays the single source of
 * truth. The binding exists only between onViewCreated and onDestroyView, and every render helper
 * returns early when it is null. The mode panel and the MSX level row share visibility rules that
 * are kept in both setModeButtons and setModeVisible.
 */
package com.selbenex.dji4system.ui.sensor.m2d

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import androidx.core.text.color
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.extension.drawableId
import com.selbenex.dji4system.databinding.FragmentPillbarM2dBinding
import com.selbenex.dji4system.model.sensor.MsxLevel
import com.selbenex.pilotkit.R as PilotkitR
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

class M2dPillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_m2d) {
    private val viewModel: M2dPillbarViewModel by viewModels {
        M2dPillbarViewModel::class.getFactory(arguments, "index")
    }

    /**
     * Holds the binding only while the view exists; it is cleared in onDestroyView so destroyed
     * views are not kept alive, which is why every helper null-checks it first.
     */
    private var viewBinding: FragmentPillbarM2dBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentPillbarM2dBinding.bind(view).apply {
            areaToggle.onClick(::toggleAreaTool)
            ffcButton.onClick(viewModel::setFlatFieldCorrection)
            highToggle.onClick { onLevelSelected(MsxLevel.High) }
            lowToggle.onClick { onLevelSelected(MsxLevel.Low) }
            midToggle.onClick { onLevelSelected(MsxLevel.Mid) }
            // Opens or closes the mode panel by inverting the toggle's own selected flag, which
            // setModeVisible keeps in step with the panel's visibility.
            modeToggle.onClick { setModeVisible(modeToggle.isSelected.not()) }
            msxToggle.onClick { onModeSelected(DisplayMode.Mix) }
            noneToggle.onClick { onLevelSelected(MsxLevel.None) }
            parallaxButton.onClick(::toggleParallax)
            spotToggle.onClick(::toggleSpotTool)
            thermalToggle.onClick { onModeSelected(DisplayMode.Thermal) }
            visualToggle.onClick { onModeSelected(DisplayMode.Visual) }
            zoomButton.onClick(::toggleZoom)
            // Returning false leaves the touch unconsumed; press starts a zoom and release or
            // cancel stops it, so the camera zooms for as long as the button is held.
            zoomInButton.setOnTouchListener { _, event ->
                startZoom(ZoomCommand.In(), event)
                false
            }
            zoomOutButton.setOnTouchListener { _, event ->
                startZoom(ZoomCommand.Out, event)
                false
            }
            zoomResetButton.onClick(viewModel::resetZoom)
        }
        viewModel.areaAggregate.observe(viewLifecycleOwner) { (aggregate, unitSystem) ->
            setTemperatureText(aggregate, unitSystem)
        }
        viewModel.displayMode.observe(viewLifecycleOwner, ::setModeButtons)
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { enabled ->
            viewBinding?.isothermToggle?.isSelected = enabled
        }
        viewModel.msxLevel.observe(viewLifecycleOwner, ::setMsxButtons)
        viewModel.spotTemperature.observe(viewLifecycleOwner) { (temperature, system) ->
            viewBinding?.temperatureText?.text = temperature.celsiusToString(resources, system)
        }
        viewModel.thermalOverlay.observe(viewLifecycleOwner, ::setThermalButtons)
        viewModel.zoomEnabled.observe(viewLifecycleOwner, ::setZoomVisible)
        viewModel.zoomFactor.observe(viewLifecycleOwner, ::setZoomText)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    private fun onLevelSelected(level: MsxLevel) {
        viewModel.setMsxLevel(level)
        setModeVisible(false)
    }

    /**
     * Mix keeps the panel open so the MSX level row can appear beneath it; any other mode closes
     * the panel at once.
     */
    private fun onModeSelected(selected: DisplayMode) {
        viewModel.setDisplayMode(selected)
        if (selected != DisplayMode.Mix) {
            setModeVisible(false)
        }
    }

    private fun setModeButtons(mode: DisplayMode) {
        val binding = viewBinding ?: return
        // Area and spot tools appear only in modes that carry thermal data, and flat-field
        // correction and isotherm are hidden in pure Visual mode.
        binding.areaToggle.isVisible = mode == DisplayMode.Mix || mode == DisplayMode.Thermal
        binding.ffcButton.isVisible = mode != DisplayMode.Visual
        binding.isothermToggle.isVisible = mode != DisplayMode.Visual
        // The MSX row shows only in Mix while the mode panel is open, so a mode change never pops
        // the row open on its own. This reads modeGroup before msxToggle is updated below.
        binding.msxGroup.isVisible = mode == DisplayMode.Mix && binding.modeGroup.isVisible
        binding.msxToggle.isSelected = mode == DisplayMode.Mix
        binding.parallaxButton.isEnabled = mode == DisplayMode.Mix
        binding.spotToggle.isVisible = mode == DisplayMode.Mix || mode == DisplayMode.Thermal
        binding.thermalToggle.isSelected = mode == DisplayMode.Thermal
        binding.visualToggle.isSelected = mode == DisplayMode.Visual
        binding.modeToggle.setStartDrawable(mode.drawableId)
        binding.thermalToggle.setBackgroundResource(
            if (mode == DisplayMode.Mix) PilotkitR.drawable.bg_toggle_corner_bottom_start
            else PilotkitR.drawable.bg_toggle_corner_bottom
        )
    }

    private fun setModeVisible(isVisible: Boolean) {
        val binding = viewBinding ?: return
        binding.modeGroup.isVisible = isVisible
        binding.modeToggle.isSelected = isVisible
        // msxToggle's selected flag mirrors Mix mode as set by setModeButtons, so opening the
        // panel in Thermal mode leaves the MSX row hidden.
        binding.msxGroup.isVisible = isVisible && binding.msxToggle.isSelected
    }

    private fun setMsxButtons(level: MsxLevel) {
        val binding = viewBinding ?: return
        binding.highToggle.isSelected = level == MsxLevel.High
        binding.lowToggle.isSelected = level == MsxLevel.Low
        binding.midToggle.isSelected = level == MsxLevel.Mid
        binding.noneToggle.isSelected = level == MsxLevel.None
    }

    private fun setTemperatureText(aggregate: AreaAggregate, unitSystem: UnitSystem) {
        val binding = viewBinding ?: return
        val temperatureText = binding.temperatureText ?: return
        // Produces a red max label, the high temperature, a blue min label and then the low
        // temperature, each value formatted for the given unit system.
        temperatureText.text = SpannableStringBuilder()
            .apply {
                color(getColor(PilotkitR.color.red_100)) {
                    append(getText(PilotkitR.string.thermal_area_tool_max))
                }
                append(aggregate.high.celsiusToString(resources, unitSystem))
                color(getColor(PilotkitR.color.blue)) {
                    append(getText(PilotkitR.string.thermal_area_tool_min))
                }
                append(aggregate.low.celsiusToString(resources, unitSystem))
            }
    }

    private fun setThermalButtons(overlay: ThermalOverlay) {
        val binding = viewBinding ?: return
        // The temperature readout is needed only by the area and spot tools, so visibility and
        // background both hinge on this flag.
        val isAreaSpotTool = overlay == ThermalOverlay.AreaTool || overlay == ThermalOverlay.SpotTool
        binding.areaToggle.isSelected = overlay == ThermalOverlay.AreaTool
        binding.parallaxButton.isSelected = overlay == ThermalOverlay.Parallax
        binding.spotToggle.isSelected = overlay == ThermalOverlay.SpotTool
        binding.temperatureText.isVisible = isAreaSpotTool
        // Turning on any overlay closes the mode panel; going back to None leaves it as it is.
        if (overlay != ThermalOverlay.None) {
            setModeVisible(false)
        }
        // The click listener is rebound on every overlay change, so the next tap switches Isotherm
        // off when it is active and on otherwise. The toggle's selected flag comes separately from
        // the isIsothermEnabled observer.
        if (overlay == ThermalOverlay.Isotherm) {
            binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.None) }
        } else {
            binding.isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.Isotherm) }
        }
        binding.areaToggle.setBackgroundResource(
            if (isAreaSpotTool) PilotkitR.drawable.bg_toggle
            else PilotkitR.drawable.bg_toggle_corner_start
        )
    }

    private fun setZoomText(level: Float) {
        val binding = viewBinding ?: return
        // The zoom button and the zoom readout always show the same formatted factor.
        binding.zoomButton.text = getString(PilotkitR.string.zoom_times, level.toString(1, 2))
        binding.zoomText.text = getString(PilotkitR.string.zoom_times, level.toString(1, 2))
    }

    private fun setZoomVisible(isVisible: Boolean) {
        viewBinding?.zoomButton?.isVisible = isVisible
        // Hiding zoom also closes the zoom controls; showing it again leaves them closed until the
        // button is tapped.
        if (!isVisible) {
            viewBinding?.zoomGroup?.isVisible = false
            viewBinding?.zoomButton?.isSelected = false
        }
    }

    /**
     * Move and other actions fall to the else branch, so only press, release and cancel reach the
     * view model.
     */
    private fun startZoom(command: ZoomCommand, event: MotionEvent) = when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()
        else -> Unit
    }

    /**
     * Reads the state that setThermalOverlay's observer last drew. A selected tool goes back to
     * None, and any other state switches to the area tool, replacing whatever overlay was active,
     * since only one overlay exists at a time.
     */
    private fun toggleAreaTool() {
        val areaToggle = viewBinding?.areaToggle ?: return
        val overlay = if (areaToggle.isSelected) ThermalOverlay.None else ThermalOverlay.AreaTool
        viewModel.setThermalOverlay(overlay)
    }

    private fun toggleParallax() {
        val parallaxButton = viewBinding?.parallaxButton ?: return
        val overlay = if (parallaxButton.isSelected) ThermalOverlay.None else ThermalOverlay.Parallax
        viewModel.setThermalOverlay(overlay)
    }

    private fun toggleSpotTool() {
        val spotToggle = viewBinding?.spotToggle ?: return
        val overlay = if (spotToggle.isSelected) ThermalOverlay.None else ThermalOverlay.SpotTool
        viewModel.setThermalOverlay(overlay)
    }

    /**
     * Zoom panel visibility is purely local view state, driven by the button's own selected flag
     * rather than by the view model.
     */
    private fun toggleZoom() {
        val binding = viewBinding ?: return
        binding.zoomButton.isSelected = binding.zoomButton.isSelected.not()
        binding.zoomGroup.isVisible = binding.zoomButton.isSelected
    }
}
