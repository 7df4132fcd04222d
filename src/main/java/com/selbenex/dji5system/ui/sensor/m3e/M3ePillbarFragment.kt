/*
 * Shows and drives a camera pillbar: taps and touches on the bound views are routed to the view
 * model, and observers of display mode, zoom factor and tracking state update the same views. The
 * mode and zoom panels open and close only in the view, by flipping each toggle's selection and
 * matching the panel's visibility. Zooming in or out is press-and-hold: a touch down starts the
 * zoom and lifting the finger or a cancel stops it.
 */
package com.selbenex.dji5system.ui.sensor.m3e

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.getDrawableId
import com.selbenex.dji5system.databinding.FragmentPillbarM3eBinding
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

class M3ePillbarFragment
    : AbstractPillbarFragment(R.layout.fragment_pillbar_m3e) {
    // The factory receives the fragment's arguments along with the "index" key.
    private val viewModel by viewModels<M3ePillbarViewModel> {
        M3ePillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentPillbarM3eBinding.bind(view)

        binding.modeToggle.onClick { toggleMode(binding) }
        binding.wideToggle.onClick { viewModel.setDisplayMode(DisplayMode.Visual) }
        binding.zoomButton.onClick { toggleZoom(binding) }
        // Returning false leaves the touch unconsumed, so the button's own press handling still
        // runs alongside the zoom start and stop.
        binding.zoomInButton.setOnTouchListener { _, event ->
            startZoom(ZoomCommand.In(), event)
            false
        }
        binding.zoomOutButton.setOnTouchListener { _, event ->
            startZoom(ZoomCommand.Out, event)
            false
        }
        binding.zoomResetButton.onClick(viewModel::resetZoom)
        binding.zoomToggle.onClick { viewModel.setDisplayMode(DisplayMode.Zoom) }
        // The request is the opposite of the toggle's current selection, which only the tracking
        // observer sets, so a tap asks for the inverse of the last reported state.
        binding.trackToggle.onClick { viewModel.setAutoTracking(!binding.trackToggle.isSelected) }

        viewModel.displayMode.observe(viewLifecycleOwner) { mode ->
            setModeButtons(binding, mode)
        }
        viewModel.zoomFactor.observe(viewLifecycleOwner) { factor ->
            setZoomText(binding, factor)
        }
        // The first component is a nullable Boolean: null hides the toggle, true shows it
        // selected, and false shows it unselected.
        viewModel.isTrackingEnabled.observe(viewLifecycleOwner) { (isTrackingEnabled) ->
            binding.trackToggle.visibility = if (isTrackingEnabled != null) VISIBLE else GONE
            binding.trackToggle.isSelected = isTrackingEnabled == true
        }
    }

    private fun setModeButtons(
        binding: FragmentPillbarM3eBinding,
        mode: DisplayMode
    ) {
        binding.wideToggle.isSelected = mode == DisplayMode.Visual
        binding.zoomButton.visibility = if (mode == DisplayMode.Zoom) VISIBLE else GONE
        binding.zoomToggle.isSelected = mode == DisplayMode.Zoom
        binding.modeToggle.setStartDrawable(mode.getDrawableId())

        // Leaving Zoom mode closes the zoom panel and clears the zoom button, so toggleZoom, which
        // reads that selection, opens the panel on the next tap.
        if (mode != DisplayMode.Zoom) {
            binding.zoomGroup.visibility = GONE
            binding.zoomButton.isSelected = false
        }
    }

    private fun setZoomText(
        binding: FragmentPillbarM3eBinding,
        factor: Float
    ) {
        // Both the zoom button and the zoom panel label show the same formatted factor.
        binding.zoomButton.text = getString(com.selbenex.pilotkit.R.string.zoom_times, factor.toString(1, 2))
        binding.zoomText.text = getString(com.selbenex.pilotkit.R.string.zoom_times, factor.toString(1, 2))
    }

    private fun toggleMode(binding: FragmentPillbarM3eBinding) {
        binding.modeToggle.isSelected = !binding.modeToggle.isSelected
        binding.modeGroup.visibility = if (binding.modeToggle.isSelected) VISIBLE else GONE
    }

    private fun toggleZoom(binding: FragmentPillbarM3eBinding) {
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        binding.zoomGroup.visibility = if (binding.zoomButton.isSelected) VISIBLE else GONE
    }

    private fun startZoom(
        command: ZoomCommand,
        event: MotionEvent
    ) {
        // Other actions, such as moves, are ignored; a cancel also stops the zoom so it does not
        // keep running after the gesture is taken away.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                viewModel.startZoom(command)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                viewModel.stopZoom()
            }

            else -> Unit
        }
    }
}
