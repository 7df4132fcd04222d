/*
 * Drives a pill bar of camera controls. Button clicks send requests to DualPillbarViewModel, and
 * two observed streams, sensor status and thermal overlay, redraw the buttons. Mode toggles are
 * disabled on click and enabled again only when a status update reports the sensor idle, so the
 * view model's answer, not the click, decides what is selected. The binding exists only between
 * onViewCreated and onDestroyView, and every helper reaches it through a null check, so a call
 * outside that window changes no view.
 */
package com.selbenex.ixteto15system.ui.sensor.dual

import android.os.Bundle
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selbenex.ixteto15system.R
import com.selbenex.ixteto15system.databinding.FragmentPillbarDualBinding
import com.selbenex.pilotkit.common.extension.drawableId
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

class DualPillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_dual) {

    private var viewBinding: FragmentPillbarDualBinding? = null
    private val viewModel: DualPillbarViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentPillbarDualBinding.bind(view).apply {
            ffcButton.onClick { viewModel.setFlatFieldCorrection() }
            modeToggle.onClick { setModeVisible(!modeToggle.isSelected) }
            parallaxButton.onClick { toggleParallax() }
            pictureToggle.onClick { setDisplayMode(DisplayMode.PictureInPicture) }
            thermalToggle.onClick { setDisplayMode(DisplayMode.Thermal) }
            visualToggle.onClick { setDisplayMode(DisplayMode.Visual) }
            zoomButton.onClick { toggleZoom() }
            viewBinding = this
        }
        // The status is destructured by position into idle, mode and zoom, so its first three
        // components must keep that order.
        viewModel.sensorStatus.observe(viewLifecycleOwner) { (idle, mode, zoom) -> setModeButtons(idle, mode, zoom) }
        viewModel.thermalOverlay.observe(viewLifecycleOwner) { setThermalButtons(it) }
    }

    override fun onDestroyView() {
        // Dropping the binding lets the old views be collected while the fragment instance itself
        // stays alive.
        viewBinding = null
        super.onDestroyView()
    }

    private fun setDisplayMode(mode: DisplayMode) {
        viewBinding?.run {
            // All three toggles are disabled together so no second mode can be requested before
            // the view model reports back.
            pictureToggle.isEnabled = false
            thermalToggle.isEnabled = false
            visualToggle.isEnabled = false
            viewModel.setDisplayMode(mode)
        }
    }

    private fun setModeButtons(idle: Boolean?, mode: DisplayMode?, zoom: Float?) {
        viewBinding?.run {
            val modeDrawableId = if (mode == null) com.selbenex.pilotkit.R.drawable.ic_pillbar_mode_none else mode.drawableId
            // Thermal with a zoom of 2.0 shows the zoom label, while PictureInPicture, a null mode
            // or a null zoom hides it.
            val showZoom = mode != null && mode != DisplayMode.PictureInPicture && zoom != null
            // The correction button appears for Thermal and PictureInPicture only, and is hidden
            // for Visual and an unknown mode.
            ffcButton.isVisible = mode != null && mode != DisplayMode.Visual
            modeToggle.setStartDrawable(modeDrawableId)
            parallaxButton.isEnabled = mode == DisplayMode.PictureInPicture
            // A null idle counts as busy, so the toggles stay disabled until idle is reported as
            // true.
            pictureToggle.isEnabled = idle == true
            pictureToggle.isSelected = mode == DisplayMode.PictureInPicture
            thermalToggle.isEnabled = idle == true
            thermalToggle.isSelected = mode == DisplayMode.Thermal
            visualToggle.isEnabled = idle == true
            visualToggle.isSelected = mode == DisplayMode.Visual
            // Re-enables the button that toggleZoom disabled.
            zoomButton.isEnabled = true
            zoomButton.isVisible = showZoom
            zoomButton.text = zoom?.run { getString(com.selbenex.pilotkit.R.string.zoom_times, toString(2)) }
        }
    }

    private fun setModeVisible(visible: Boolean) {
        viewBinding?.run {
            modeGroup.isVisible = visible
            modeToggle.isSelected = visible
        }
    }

    @VisibleForTesting
    fun setThermalButtons(overlay: ThermalOverlay) {
        viewBinding?.run {
            parallaxButton.isSelected = overlay == ThermalOverlay.Parallax
            // Any overlay other than None closes the mode group.
            if (overlay != ThermalOverlay.None) setModeVisible(false)
        }
    }

    @VisibleForTesting
    fun toggleParallax() {
        viewBinding?.run {
            parallaxButton?.run {
                // The current selection mirrors the last observed overlay, so this asks for the
                // opposite one.
                viewModel.setThermalOverlay(if (isSelected) ThermalOverlay.None else ThermalOverlay.Parallax)
            }
        }
    }

    @VisibleForTesting
    fun toggleZoom() {
        viewBinding?.run {
            zoomButton?.run {
                // Stays disabled until the next sensor status update enables it again
                isEnabled = false
            }
        }
        // Runs even without a binding, so the zoom request is still sent.
        viewModel.toggleZoom()
    }
}
