/*
 * Runs the camera pill bar for a thermal and zoom sensor. Clicks and touches on its buttons become
 * calls on M2aPillbarViewModel, and the view model's LiveData streams come back to set which
 * buttons are visible, selected or labelled. Toggle state lives in the views' selected flags. The
 * tool toggles read those flags to choose the next overlay, so the observers must keep them
 * current. The binding is stored only after every handler is attached, and all later access uses
 * safe calls, so updates that arrive with no binding do nothing.
 */
package com.selbenex.dji4system.ui.sensor.m2a

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.extension.drawableId
import com.selbenex.dji4system.databinding.FragmentPillbarM2aBinding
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
import com.selbenex.pilotkit.R as KitR

class M2aPillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_m2a) {

    // region Properties
    private var viewBinding: FragmentPillbarM2aBinding? = null

    /**
     * The view model is created lazily on first access, through a factory built from the fragment
     * arguments and the "index" key.
     */
    private val viewModel: M2aPillbarViewModel by viewModels {
        M2aPillbarViewModel::class.getFactory(arguments, "index")
    }
    // endregion

    // region Lifecycle Methods
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(FragmentPillbarM2aBinding.bind(view)) {
            // region Event Handlers
            areaToggle.onClick {
                toggleAreaTool()
            }
            ffcButton.onClick {
                viewModel.setFlatFieldCorrection()
            }
            modeToggle.onClick {
                // Inverts the toggle's own selected flag. setModeVisible then updates the flag and
                // the group's visibility together.
                setModeVisible(!modeToggle.isSelected)
            }
            sideToggle.onClick {
                viewModel.setDisplayMode(DisplayMode.SideBySide)
            }
            spotToggle.onClick {
                toggleSpotTool()
            }
            thermalToggle.onClick {
                viewModel.setDisplayMode(DisplayMode.Thermal)
            }
            thermalZoomButton.onClick {
                viewModel.toggleThermalZoomLevel()
            }
            zoomButton.onClick {
                toggleZoom()
            }
            // Returning false passes the event on, so the button's own onTouchEvent still runs
            // after the zoom command is sent.
            zoomInButton.setOnTouchListener { _, event ->
                startZoom(ZoomCommand.In(), event)

                return@setOnTouchListener false
            }
            zoomOutButton.setOnTouchListener { _, event ->
                startZoom(ZoomCommand.Out, event)

                return@setOnTouchListener false
            }
            zoomResetButton.onClick {
                viewModel.resetZoom()
            }
            zoomToggle.onClick {
                viewModel.setDisplayMode(DisplayMode.Zoom)
            }
            // endregion

            viewBinding = this
        }

        // Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        // Most of them destructure a pair of a value and its unit system or zoom support flag.
        viewModel
            .areaAggregate
            .observe(viewLifecycleOwner) { (aggregate, units) ->
                setTemperatureText(aggregate, units)
            }
        viewModel
            .spotTemperature
            .observe(viewLifecycleOwner) { (temp, units) ->
                viewBinding?.temperatureText?.text = temp.celsiusToString(resources, units)
            }
        viewModel
            .modePair
            .observe(viewLifecycleOwner) { (mode, isZoomSupported) ->
                setModeButtons(mode, isZoomSupported)
            }
        viewModel
            .thermalOverlay
            .observe(viewLifecycleOwner, this::setThermalButtons)
        viewModel
            .thermalZoomLevel
            .observe(viewLifecycleOwner) { zoomLevel ->
                viewBinding?.thermalZoomButton?.text =
                    getString(KitR.string.zoom_times, zoomLevel.toString())
            }
        viewModel
            .zoomFactor
            .observe(viewLifecycleOwner, this::setZoomText)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }
    // endregion

    // region Methods
    // region Methods: Setters
    private fun setModeButtons(mode: DisplayMode, isZoomSupported: Boolean) {
        viewBinding?.let {
            // Side by side without zoom support gives false. Thermal gives true whether zoom is
            // supported or not.
            val showThermalZoom =
                (mode == DisplayMode.SideBySide && isZoomSupported) || mode == DisplayMode.Thermal

            it.areaToggle.isVisible = mode == DisplayMode.Thermal
            it.ffcButton.isVisible = mode == DisplayMode.SideBySide || mode == DisplayMode.Thermal
            it.sideToggle.isSelected = mode == DisplayMode.SideBySide
            it.spotToggle.isVisible = mode == DisplayMode.Thermal
            it.thermalToggle.isSelected = mode == DisplayMode.Thermal
            it.zoomButton.isVisible = mode == DisplayMode.Zoom && isZoomSupported
            it.zoomToggle.isSelected = mode == DisplayMode.Zoom
            it.thermalZoomButton.isVisible = showThermalZoom
            it.modeToggle.setStartDrawable(mode.drawableId)

            // Any mode that hides the zoom button also collapses the zoom panel, so the panel
            // cannot stay open. The panel is never opened here. Only toggleZoom opens it.
            if (mode != DisplayMode.Zoom || !isZoomSupported) {
                it.zoomGroup.isVisible = false
                it.zoomButton.isSelected = false
            }
        }
    }

    private fun setModeVisible(value: Boolean) {
        viewBinding?.modeGroup?.isVisible = value
        viewBinding?.modeToggle?.isSelected = value
    }

    private fun setTemperatureText(aggregate: AreaAggregate, units: UnitSystem) {
        viewBinding
            ?.temperatureText
            ?.let {
                // Builds max label, high value, min label, low value, in that order. Only the
                // labels are colored.
                val temperature = SpannableStringBuilder()

                // Colored "max" label followed by the highest temperature
                val maxSpan = ForegroundColorSpan(getColor(KitR.color.red_100))
                val maxStart = temperature.length
                temperature.append(getText(KitR.string.thermal_area_tool_max))
                // The span covers just the label, from its start offset to the current length.
                // Because the end is exclusive, the number appended next is not colored. A
                // four-character label at offset 0 gets the span [0, 4).
                temperature.setSpan(maxSpan, maxStart, temperature.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                temperature.append(aggregate.high.celsiusToString(resources, units))

                // Colored "min" label followed by the lowest temperature
                val minSpan = ForegroundColorSpan(getColor(KitR.color.blue))
                // minStart is taken after the high value is appended, so the blue span starts
                // exactly at the min label.
                val minStart = temperature.length
                temperature.append(getText(KitR.string.thermal_area_tool_min))
                temperature.setSpan(minSpan, minStart, temperature.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                temperature.append(aggregate.low.celsiusToString(resources, units))
                it.text = temperature
            }
    }

    private fun setThermalButtons(value: ThermalOverlay) {
        // The temperature readout is shown for either measuring tool and hidden for every other
        // overlay.
        val bodyVisible = value == ThermalOverlay.AreaTool || value == ThermalOverlay.SpotTool

        // With no binding the method returns here, so neither the mode group nor the background
        // below is touched.
        with(viewBinding ?: return) {
            areaToggle.isSelected = value == ThermalOverlay.AreaTool
            spotToggle.isSelected = value == ThermalOverlay.SpotTool
            temperatureText.isVisible = bodyVisible
        }

        // Choosing any overlay collapses the mode menu. Returning to None leaves the menu as it
        // was.
        if (value != ThermalOverlay.None) setModeVisible(false)
        // The area toggle gets a plain toggle background while a tool is active and a start-corner
        // background otherwise.
        if (bodyVisible) {
            viewBinding?.areaToggle?.setBackgroundResource(KitR.drawable.bg_toggle)
        } else {
            viewBinding?.areaToggle?.setBackgroundResource(KitR.drawable.bg_toggle_corner_start)
        }
    }

    private fun setZoomText(value: Float) {
        viewBinding?.let {
            // The button and the zoom panel show the same formatted factor.
            it.zoomButton.text = getString(KitR.string.zoom_times, value.toString(1, 2))
            it.zoomText.text = getString(KitR.string.zoom_times, value.toString(1, 2))
        }
    }
    // endregion

    // region Methods: Zoom
    private fun startZoom(command: ZoomCommand, event: MotionEvent) {
        // Zoom starts on press and stops on release or cancel. Moves and other actions are
        // ignored, so zoom continues while the finger stays down.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> viewModel.stopZoom()
        }
    }
    // endregion

    // region Methods: OnClick
    private fun toggleAreaTool() {
        // A selected toggle clears the overlay, otherwise the area tool is chosen. The flag is not
        // changed here. It changes only when the new overlay is observed back through
        // setThermalButtons.
        viewBinding?.areaToggle?.isSelected?.let {
            viewModel.setThermalOverlay(
                when {
                    it -> ThermalOverlay.None
                    else -> ThermalOverlay.AreaTool
                }
            )
        }
    }

    private fun toggleSpotTool() {
        // Same pattern as the area tool. Selected maps to None, otherwise the spot tool is chosen.
        viewBinding?.spotToggle?.isSelected?.let {
            viewModel.setThermalOverlay(
                when {
                    it -> ThermalOverlay.None
                    else -> ThermalOverlay.SpotTool
                }
            )
        }
    }

    private fun toggleZoom() {
        viewBinding?.let {
            // Handled entirely in the view, with no view model call. setModeButtons hides the
            // panel again when the mode leaves Zoom.
            it.zoomButton.isSelected = !it.zoomButton.isSelected
            it.zoomGroup.isVisible = it.zoomButton.isSelected
        }
    }
    // endregion
    // endregion
}
