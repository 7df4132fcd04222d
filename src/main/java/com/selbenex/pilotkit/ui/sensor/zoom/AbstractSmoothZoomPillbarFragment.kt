/*
 * Drives a zoom pill bar. The zoom button opens or closes the in, out and reset controls, and
 * holding the in or out button zooms until it is released or the touch is cancelled. LiveData from
 * the subclass's viewModel decides whether zoom is offered and sets the factor label. Disabling
 * zoom also closes the controls.
 */
package com.selbenex.pilotkit.ui.sensor.zoom

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.FragmentPillbarZoomSmoothBinding
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

abstract class AbstractSmoothZoomPillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_zoom_smooth) {

    protected abstract val viewModel: AbstractSmoothZoomPillbarViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentPillbarZoomSmoothBinding.bind(view)

        with(binding) {
            zoomButton.onClick { toggleZoom(this) }
            // The listener returns false so the button's own touch handling still runs. Only DOWN,
            // UP and CANCEL are passed on to the view model.
            zoomInButton.setOnTouchListener { _, event -> startZoom(ZoomCommand.In(), event); false }
            zoomOutButton.setOnTouchListener { _, event -> startZoom(ZoomCommand.Out, event); false }
            zoomResetButton.onClick(viewModel::resetZoom)
        }

        with(viewModel) {
            zoomEnabled.observe(viewLifecycleOwner) { enabled -> binding.setZoomEnabled(enabled) }
            zoomFactor.observe(viewLifecycleOwner) { level -> binding.setZoomText(level) }
        }
    }

    /**
     * Disabling also deselects the button and hides the controls, so zoom comes back closed when
     * it is re-enabled.
     */
    private fun FragmentPillbarZoomSmoothBinding.setZoomEnabled(enabled: Boolean) {
        zoomButton.isVisible = enabled
        if (!enabled) {
            zoomButton.isSelected = false
            zoomInButton.isVisible = false
            zoomOutButton.isVisible = false
            zoomResetButton.isVisible = false
            zoomText.isVisible = false
        }
    }

    private fun FragmentPillbarZoomSmoothBinding.setZoomText(level: Float) {
        // The button and the separate zoom label always show the same formatted factor.
        zoomButton.text = getString(R.string.zoom_times, level.toString(1, 2))
        zoomText.text = getString(R.string.zoom_times, level.toString(1, 2))
    }

    private fun toggleZoom(binding: FragmentPillbarZoomSmoothBinding) {
        // The button's selected state alone decides whether the controls are shown.
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        binding.zoomInButton.isVisible = binding.zoomButton.isSelected
        binding.zoomOutButton.isVisible = binding.zoomButton.isSelected
        binding.zoomResetButton.isVisible = binding.zoomButton.isSelected
        binding.zoomText.isVisible = binding.zoomButton.isSelected
    }

    private fun startZoom(command: ZoomCommand, event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            MotionEvent.ACTION_UP -> viewModel.stopZoom()
            // Treating CANCEL like UP stops the zoom when the gesture is taken away before
            // release; MOVE is ignored.
            MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()
        }
    }
}
