/*
 * A fragment of camera controls that forwards button presses to H30PillbarViewModel and redraws
 * the buttons from the view model's observed values (denoise level, display mode, night zoom flag,
 * spotlight state and zoom factor). Clicks never change those buttons directly; each state change
 * returns through an observer. The mode and zoom panels are purely local and opened or closed by
 * flipping a button's selected state. The zoom in and out buttons keep zooming from touch down
 * until release or cancel.
 */
package com.selbenex.dji5system.ui.sensor.h30

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.getDrawableId
import com.selbenex.dji5system.databinding.FragmentPillbarH30Binding
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import androidx.fragment.app.viewModels
import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel

class H30PillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_h30) {

    /**
     * The view model is scoped to this fragment and built by a factory from the fragment arguments
     * and the "index" key.
     */
    private val viewModel by viewModels<H30PillbarViewModel> {
        H30PillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentPillbarH30Binding.bind(view)

        binding.denoiseToggle.onClick { viewModel.toggleDenoise() }
        binding.modeToggle.onClick { toggleMode(binding) }
        binding.spotlightButton.onClick { viewModel.toggleSpotlight() }
        binding.wideToggle.onClick { viewModel.setDisplayMode(DisplayMode.Visual) }
        binding.zoomButton.onClick { toggleZoom(binding) }
        // Returning false leaves the touch to the button's own handling, so only down, up and
        // cancel are acted on here.
        binding.zoomInButton.setOnTouchListener { _, event -> startZoom(ZoomCommand.In(), event); false }
        binding.zoomOutButton.setOnTouchListener { _, event -> startZoom(ZoomCommand.Out, event); false }
        binding.zoomResetButton.onClick { viewModel.resetZoom() }
        binding.zoomToggle.onClick { viewModel.setDisplayMode(DisplayMode.Zoom) }

        // Observers use viewLifecycleOwner, so they stop when this view is destroyed and never
        // write to a stale binding.
        viewModel.denoiseLevel.observe(viewLifecycleOwner) { setDenoiseText(binding, it) }
        viewModel.displayMode.observe(viewLifecycleOwner) { setModeButtons(binding, it) }
        viewModel.isNightZoom.observe(viewLifecycleOwner) { setNightButtons(binding, it) }
        viewModel.isSpotlightEnabled.observe(viewLifecycleOwner) { binding.spotlightButton.isSelected = it }
        viewModel.zoomFactor.observe(viewLifecycleOwner) { setZoomText(binding, it) }
    }

    private fun setDenoiseText(binding: FragmentPillbarH30Binding, level: CameraDenoiseLevel) {
        // EXTRA shows 5 and ENHANCE shows 15 in the frames-per-second string; every other level,
        // including any added later, shows 25.
        binding.denoiseToggle.text = when (level) {
            CameraDenoiseLevel.EXTRA -> getString(com.selbenex.pilotkit.R.string.unit_frames_per_second, 5)
            CameraDenoiseLevel.ENHANCE -> getString(com.selbenex.pilotkit.R.string.unit_frames_per_second, 15)
            else -> getString(com.selbenex.pilotkit.R.string.unit_frames_per_second, 25)
        }
    }

    /**
     * Each DisplayMode value redraws every mode control, so the buttons always follow the view
     * model's mode.
     */
    private fun setModeButtons(binding: FragmentPillbarH30Binding, mode: DisplayMode) {
        binding.wideToggle.isSelected = mode == DisplayMode.Visual
        binding.zoomButton.visibility = if (mode == DisplayMode.Zoom) View.VISIBLE else View.GONE
        binding.zoomToggle.isSelected = mode == DisplayMode.Zoom
        binding.modeToggle.setStartDrawable(mode.getDrawableId())
        // Leaving Zoom collapses the zoom panel and clears zoomButton, so on a return to Zoom the
        // next toggleZoom click opens the panel rather than closing it.
        if (mode != DisplayMode.Zoom) {
            binding.zoomGroup.visibility = View.GONE
            binding.zoomButton.isSelected = false
        }
    }

    /**
     * Denoise and spotlight controls show only while isNightZoom is true.
     */
    private fun setNightButtons(binding: FragmentPillbarH30Binding, visible: Boolean) {
        binding.denoiseToggle.visibility = if (visible) View.VISIBLE else View.GONE
        binding.spotlightButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setZoomText(binding: FragmentPillbarH30Binding, factor: Float) {
        // The button label and the panel text get the same formatted factor and so always agree.
        binding.zoomButton.text = getString(com.selbenex.pilotkit.R.string.zoom_times, factor.toString(1, 2))
        binding.zoomText.text = getString(com.selbenex.pilotkit.R.string.zoom_times, factor.toString(1, 2))
    }

    /**
     * The toggle's selected state is the only record of whether modeGroup is open, and each click
     * flips both.
     */
    private fun toggleMode(binding: FragmentPillbarH30Binding) {
        binding.modeToggle.isSelected = !binding.modeToggle.isSelected
        binding.modeGroup.visibility = if (binding.modeToggle.isSelected) View.VISIBLE else View.GONE
    }

    /**
     * Works like toggleMode, but setModeButtons can also close this panel.
     */
    private fun toggleZoom(binding: FragmentPillbarH30Binding) {
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        binding.zoomGroup.visibility = if (binding.zoomButton.isSelected) View.VISIBLE else View.GONE
    }

    // Zooms while the button is held down and stops on release or cancel.
    private fun startZoom(command: ZoomCommand, event: MotionEvent) {
        // Move and other actions are ignored, so zooming goes on while the finger stays down;
        // cancel also stops it in case a parent view takes over the gesture.
        when (event.actionMasked) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()

            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
        }
    }
}
