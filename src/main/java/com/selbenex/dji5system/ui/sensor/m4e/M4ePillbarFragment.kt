/*
 * Drives the M4E camera pill bar: taps and holds on its buttons call the view model, and LiveData
 * observers on that view model redraw the buttons, so most visuals change only when view-model
 * state changes. The mode and zoom panels are the exception, opened and closed purely by flipping
 * their toggle's selected flag. Observers use viewLifecycleOwner, so they stop when the view is
 * destroyed.
 */
package com.selbenex.dji5system.ui.sensor.m4e

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.getDrawableId
import com.selbenex.dji5system.databinding.FragmentPillbarM4eBinding
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel

class M4ePillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_m4e) {

    /**
     * The view model is scoped to this fragment and built by a factory given the fragment
     * arguments and the "index" key.
     */
    private val viewModel: M4ePillbarViewModel by viewModels {
        M4ePillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentPillbarM4eBinding.bind(view)

        /* UI event binding */

        binding.denoiseToggle.onClick {
            viewModel.toggleDenoise()
        }

        binding.modeToggle.onClick {
            // The panel's next state is the inverse of the toggle's selected flag, which
            // setModeVisible then updates itself.
            setModeVisible(binding, !binding.modeToggle.isSelected)
        }

        binding.trackToggle.onClick {
            // Requests the opposite of what the button shows; the button only changes when
            // isTrackingEnabled emits.
            viewModel.setAutoTracking(!binding.trackToggle.isSelected)
        }

        binding.wideToggle.onClick {
            viewModel.setDisplayMode(DisplayMode.Visual)
        }

        binding.zoomButton.onClick {
            toggleZoom(binding)
        }

        // Zooming in and out are hold gestures, unlike the other buttons; In is constructed per
        // event while Out is a single object.
        binding.zoomInButton.onHold {
            viewModel.stepZoom(ZoomCommand.In())
        }

        binding.zoomOutButton.onHold {
            viewModel.stepZoom(ZoomCommand.Out)
        }

        binding.zoomResetButton.onClick {
            viewModel.resetZoom()
        }

        binding.zoomToggle.onClick {
            viewModel.setDisplayMode(DisplayMode.Zoom)
        }

        /* ViewModel event binding */

        viewModel.denoiseLevel.observe(viewLifecycleOwner) {
            setDenoiseText(binding, it)
        }

        viewModel.displayMode.observe(viewLifecycleOwner) {
            setModeButtons(binding, it)
        }

        viewModel.isNightZoom.observe(viewLifecycleOwner) {
            // The denoise toggle is shown only while isNightZoom is true.
            binding.denoiseToggle.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.isTrackingEnabled.observe(viewLifecycleOwner) {
            binding.trackToggle.isSelected = it
        }

        viewModel.zoomFactor.observe(viewLifecycleOwner) {
            setZoomText(binding, it)
        }
    }

    private fun setDenoiseText(binding: FragmentPillbarM4eBinding, state: CameraDenoiseLevel) {
        binding.denoiseToggle.text = when(state) {
            // EXTRA shows 5 in the frames-per-second label; every other level shows 15.
            CameraDenoiseLevel.EXTRA -> getString(com.selbenex.pilotkit.R.string.unit_frames_per_second, 5)
            else -> getString(com.selbenex.pilotkit.R.string.unit_frames_per_second, 15)
        }
    }

    private fun setModeButtons(
        binding: FragmentPillbarM4eBinding,
        mode: DisplayMode
    ) {
        binding.wideToggle.isSelected = mode == DisplayMode.Visual
        binding.zoomButton.visibility = if (mode == DisplayMode.Zoom) View.VISIBLE else View.GONE
        binding.zoomToggle.isSelected = mode == DisplayMode.Zoom
        binding.modeToggle.setStartDrawable(mode.getDrawableId())

        // Hide the zoom controls outside Zoom mode.
        if (mode != DisplayMode.Zoom) {
            binding.zoomGroup.visibility = View.GONE
            binding.zoomButton.isSelected = false
        }
    }

    private fun setModeVisible(binding: FragmentPillbarM4eBinding, isVisible: Boolean) {
        binding.modeGroup.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.modeToggle.isSelected = isVisible
    }

    private fun setZoomText(
        binding: FragmentPillbarM4eBinding,
        factor: Float
    ) {
        // Both the button and the panel label show the same formatted factor.
        binding.zoomButton.text = getString(com.selbenex.pilotkit.R.string.zoom_times, factor.toString(1, 2))
        binding.zoomText.text = getString(com.selbenex.pilotkit.R.string.zoom_times, factor.toString(1, 2))
    }

    private fun toggleZoom(binding: FragmentPillbarM4eBinding) {
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        // Visibility follows the newly flipped flag, so each tap alternates shown and hidden.
        binding.zoomGroup.visibility = if (binding.zoomButton.isSelected) View.VISIBLE else View.GONE
    }
}
