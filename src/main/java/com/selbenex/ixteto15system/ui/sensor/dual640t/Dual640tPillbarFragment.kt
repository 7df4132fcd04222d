/*
 * Drives a camera pill bar of buttons. Clicks go to the view model, and the LiveData it exposes
 * sets which buttons are selected, enabled and shown. The view binding exists only between
 * onViewCreated and onDestroyView, and every helper returns early when it is null, so late calls
 * do nothing. Toggle helpers read a button's selected state to choose the overlay to request,
 * while setThermalButtons sets that state from the overlay the view model reports. Display-mode
 * and zoom clicks disable their buttons until the next sensor status update enables them again.
 */
package com.selbenex.ixteto15system.ui.sensor.dual640t

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.viewModels
import com.selbenex.ixteto15system.R
import com.selbenex.ixteto15system.databinding.FragmentPillbarDual640tBinding
import com.selbenex.pilotkit.R as PilotkitR
import com.selbenex.pilotkit.common.extension.drawableId
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

/** The [AbstractPillbarFragment] subclass for the Dual 640T camera. */
class Dual640tPillbarFragment :
    AbstractPillbarFragment(R.layout.fragment_pillbar_dual_640t) {
    /** The [FragmentPillbarDual640tBinding] instance, if the view is created. */
    private var viewBinding: FragmentPillbarDual640tBinding? = null

    /** The [Dual640tPillbarViewModel] instance. */
    private val viewModel: Dual640tPillbarViewModel by viewModels()

    // Fragment lifecycle
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The binding is stored at the end of apply, so it is set only once every click listener
        // has been attached.
        FragmentPillbarDual640tBinding.bind(view)
            .apply {
                areaToggle.onClick { toggleAreaTool() }
                ffcButton.onClick { viewModel.setFlatFieldCorrection() }
                // modeToggle's selected state follows the mode group's visibility through
                // setModeVisible, so each click flips the group between shown and hidden.
                modeToggle.onClick { setModeVisible(!modeToggle.isSelected) }
                parallaxButton.onClick { toggleParallax() }
                pictureToggle.onClick {
                    setDisplayMode(DisplayMode.PictureInPicture)
                }
                spotToggle.onClick { toggleSpotTool() }
                thermalToggle.onClick { setDisplayMode(DisplayMode.Thermal) }
                visualToggle.onClick { setDisplayMode(DisplayMode.Visual) }
                zoomButton.onClick { toggleZoom() }
                viewBinding = this
            }

        // Each emission is destructured into the area aggregate and the unit system it is
        // formatted with.
        viewModel.areaAggregate
            .observe(viewLifecycleOwner) { (aggregate, unitSystem) ->
                setTemperatureText(aggregate, unitSystem)
            }

        viewModel.isIsothermEnabled
            .observe(viewLifecycleOwner) { viewBinding?.isothermToggle?.isSelected = it }

        // Each emission is destructured into sensor status, display mode and zoom, and any of the
        // three may be null.
        viewModel.sensorStatus
            .observe(viewLifecycleOwner) { (status, mode, zoom) ->
                setModeButtons(status, mode, zoom)
            }

        viewModel.spotTemperature
            .observe(viewLifecycleOwner) { (celsius, unitSystem) ->
                viewBinding?.temperatureText?.text = celsius.celsiusToString(resources, unitSystem)
            }

        viewModel.thermalOverlay.observe(viewLifecycleOwner) { setThermalButtons(it) }
    }

    override fun onDestroyView() {
        // The binding is cleared before the view goes away, so observer or click callbacks that
        // arrive later return early.
        viewBinding = null
        super.onDestroyView()
    }

    /** Set the camera display mode. */
    private fun setDisplayMode(mode: DisplayMode) {
        val binder = viewBinding ?: return
        // All three mode buttons stay disabled until setModeButtons runs again, and they come back
        // only if the status is true.
        binder.pictureToggle.isEnabled = false
        binder.thermalToggle.isEnabled = false
        binder.visualToggle.isEnabled = false

        viewModel.setDisplayMode(mode)
    }

    /** Update the mode buttons for the sensor status, display mode and zoom. */
    private fun setModeButtons(
        status: Boolean?,
        mode: DisplayMode?,
        zoom: Float?,
    ) {
        val binder = viewBinding ?: return
        // If no mode is reported, the mode toggle falls back to the none icon.
        val drawable =
            mode?.drawableId ?: PilotkitR.drawable.ic_pillbar_mode_none
        // The zoom button shows only when a mode other than PictureInPicture is reported and a
        // zoom value exists. For example, Thermal with zoom 2.0 shows it, and PictureInPicture
        // with any zoom hides it.
        val zoomVisibility =
            if (
                mode == null ||
                mode == DisplayMode.PictureInPicture ||
                zoom == null
            ) {
                GONE
            } else {
                VISIBLE
            }

        binder.apply {
            areaToggle.visibility =
                if (mode == DisplayMode.Thermal) VISIBLE else GONE
            // Flat field correction is offered in Thermal and PictureInPicture, and hidden for
            // Visual or when no mode is reported.
            ffcButton.visibility =
                if (mode == null || mode == DisplayMode.Visual) GONE else VISIBLE
            isothermToggle.visibility =
                if (mode == DisplayMode.Thermal) VISIBLE else GONE
            modeToggle.setStartDrawable(drawable)
            // Parallax can only be pressed in PictureInPicture.
            parallaxButton.isEnabled = mode == DisplayMode.PictureInPicture
            pictureToggle.apply {
                // A null or false status disables all three mode buttons alike.
                isEnabled = status == true
                isSelected = mode == DisplayMode.PictureInPicture
            }
            spotToggle.visibility =
                if (mode == DisplayMode.Thermal) VISIBLE else GONE
            thermalToggle.apply {
                isEnabled = status == true
                isSelected = mode == DisplayMode.Thermal
            }
            visualToggle.apply {
                isEnabled = status == true
                isSelected = mode == DisplayMode.Visual
            }
            zoomButton.apply {
                // Enabling here undoes the disabling done in toggleZoom once a new status arrives.
                isEnabled = true
                // A null zoom leaves the text null. Otherwise the value, formatted by toString(2),
                // goes into the zoom_times string.
                text = zoom?.let { getString(PilotkitR.string.zoom_times, it.toString(2)) }
                visibility = zoomVisibility
            }
        }
    }

    /** Set the visibility of the mode group. */
    private fun setModeVisible(visible: Boolean) {
        val binder = viewBinding ?: return
        binder.apply {
            modeGroup.visibility = if (visible) VISIBLE else GONE
            modeToggle.isSelected = visible
        }
    }

    /** Set the text for the temperature text view. */
    private fun setTemperatureText(
        aggregate: AreaAggregate,
        unitSystem: UnitSystem,
    ) {
        val binder = viewBinding ?: return

        // Builds the text as the max label, the high value, the min label and then the low value.
        // Only the two labels are coloured.
        val sb = SpannableStringBuilder()
        val redColor =
            ForegroundColorSpan(
                getColor(PilotkitR.color.red_100),
            )
        val maxStart = sb.length
        sb.append(getText(PilotkitR.string.thermal_area_tool_max))
        // An exclusive span does not grow over text appended at its end, so the high value
        // appended next stays uncoloured.
        sb.setSpan(redColor, maxStart, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val maxString = aggregate.high.celsiusToString(resources, unitSystem)
        sb.append(maxString)
        val blueColor =
            ForegroundColorSpan(
                getColor(PilotkitR.color.blue),
            )
        val minStart = sb.length
        sb.append(getText(PilotkitR.string.thermal_area_tool_min))
        sb.setSpan(blueColor, minStart, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val minString = aggregate.low.celsiusToString(resources, unitSystem)
        sb.append(minString)

        binder.temperatureText.text = sb
    }

    /** Display the corresponding overlay toggle buttons on camera overlay change. */
    @VisibleForTesting
    internal fun setThermalButtons(overlay: ThermalOverlay) {
        val binder = viewBinding ?: return

        // The temperature readout is shown only for the area and spot tools. Parallax, Isotherm
        // and None hide it.
        val isTemperatureVisible =
            overlay == ThermalOverlay.AreaTool ||
                overlay == ThermalOverlay.SpotTool

        binder.apply {
            areaToggle.isSelected = overlay == ThermalOverlay.AreaTool
            parallaxButton.isSelected = overlay == ThermalOverlay.Parallax
            spotToggle.isSelected = overlay == ThermalOverlay.SpotTool
            temperatureText.visibility =
                if (isTemperatureVisible) VISIBLE else GONE
            // Any active overlay collapses the mode group. None leaves it as it was.
            if (overlay != ThermalOverlay.None) setModeVisible(false)
            // The listener is replaced on every overlay update, so a click turns the isotherm off
            // when it is the current overlay and on otherwise. The toggle's selected state is set
            // separately by the isIsothermEnabled observer.
            if (overlay == ThermalOverlay.Isotherm) {
                isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.None) }
            } else {
                isothermToggle.onClick { viewModel.setThermalOverlay(ThermalOverlay.Isotherm) }
            }
            areaToggle.run {
                // The area toggle's background depends on whether the temperature readout is
                // shown.
                if (isTemperatureVisible) {
                    setBackgroundResource(PilotkitR.drawable.bg_toggle)
                } else {
                    setBackgroundResource(PilotkitR.drawable.bg_toggle_corner_start)
                }
            }
        }
    }

    /** Toggle the area tool. */
    @VisibleForTesting
    internal fun toggleAreaTool() {
        val binder = viewBinding ?: return
        // The selected state reflects the last overlay the view model reported. Clicking while the
        // spot tool is active finds the area toggle unselected and requests AreaTool, which
        // replaces the spot overlay.
        val overlay =
            if (binder.areaToggle.isSelected) {
                ThermalOverlay.None
            } else {
                ThermalOverlay.AreaTool
            }
        viewModel.setThermalOverlay(overlay)
    }

    /** Toggle the parallax. */
    @VisibleForTesting
    internal fun toggleParallax() {
        val binder = viewBinding ?: return
        val overlay =
            if (binder.parallaxButton.isSelected) {
                ThermalOverlay.None
            } else {
                ThermalOverlay.Parallax
            }
        viewModel.setThermalOverlay(overlay)
    }

    /** Toggle the spot tool. */
    @VisibleForTesting
    internal fun toggleSpotTool() {
        val binder = viewBinding ?: return
        val overlay =
            if (binder.spotToggle.isSelected) {
                ThermalOverlay.None
            } else {
                ThermalOverlay.SpotTool
            }
        viewModel.setThermalOverlay(overlay)
    }

    /** Toggle the zoom. */
    @VisibleForTesting
    internal fun toggleZoom() {
        // The zoom button stays disabled until the next sensor status update sets it enabled
        // again.
        viewBinding?.apply { zoomButton.isEnabled = false }
        viewModel.toggleZoom()
    }
}
