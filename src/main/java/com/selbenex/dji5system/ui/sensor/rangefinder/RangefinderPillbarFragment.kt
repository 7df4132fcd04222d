/*
 * Connects the rangefinder pillbar layout to its view model. Taps and press-and-hold touches on
 * the bound views become view model calls. The view model's display mode and zoom factor
 * observables drive button selection, visibility and labels. The mode and zoom panels open and
 * close locally, with each toggle button's selected state deciding its group's visibility.
 * Observers use viewLifecycleOwner, so updates stop when the view is destroyed.
 */
package com.selbenex.dji5system.ui.sensor.rangefinder

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.extension.getDrawableId
import com.selbenex.dji5system.databinding.FragmentPillbarRangefinderBinding
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

/**
 * Pillbar fragment with rangefinder display mode and zoom controls.
 *
 * Extends [AbstractPillbarFragment] from the `pilotkit` module.
 */
internal class RangefinderPillbarFragment :
    AbstractPillbarFragment(R.layout.fragment_pillbar_rangefinder) {

    /**
     * The view model is scoped to this fragment, and its factory is built from the fragment
     * arguments with the "index" key.
     */
    private val viewModel: RangefinderPillbarViewModel by viewModels {
        RangefinderPillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(FragmentPillbarRangefinderBinding.bind(view)) {
            modeToggle.onClick { toggleMode(this) }
            wideToggle.onClick { viewModel.setDisplayMode(DisplayMode.Visual) }
            zoomButton.onClick { toggleZoom(this) }
            zoomInButton.setOnTouchListener { _, event ->
                startZoom(ZoomCommand.In(), event)
                // Returning false leaves the touch unconsumed, so the button's own press handling
                // still runs alongside the zoom start and stop calls.
                false
            }
            zoomOutButton.setOnTouchListener { _, event ->
                startZoom(ZoomCommand.Out, event)
                false
            }
            zoomResetButton.onClick(viewModel::resetZoom)
            zoomToggle.onClick { viewModel.setDisplayMode(DisplayMode.Zoom) }
            viewModel.displayMode.observe(viewLifecycleOwner) { mode: DisplayMode -> setModeButtons(this, mode) }
            viewModel.zoomFactor.observe(viewLifecycleOwner) { factor -> setZoomText(this, factor) }
        }
    }

    private fun setModeButtons(binding: FragmentPillbarRangefinderBinding, mode: DisplayMode) {
        with(binding) {
            wideToggle.isSelected = mode == DisplayMode.Visual
            zoomButton.visibility =
                if (mode == DisplayMode.Zoom) View.VISIBLE else View.GONE
            zoomToggle.isSelected = mode == DisplayMode.Zoom
            modeToggle.setStartDrawable(mode.getDrawableId())
            // Leaving Zoom mode closes the zoom panel and clears the zoom button's selection,
            // which keeps selection matching visibility for the next toggleZoom.
            if (mode != DisplayMode.Zoom) {
                zoomGroup.visibility = View.GONE
                zoomButton.isSelected = false
            }
        }
    }

    private fun setZoomText(binding: FragmentPillbarRangefinderBinding, factor: Float) {
        // The button and the zoom text show the same formatted factor.
        binding.zoomButton.text = getString(com.selbenex.pilotkit.R.string.zoom_times, factor.toString(1, 2))
        binding.zoomText.text = getString(com.selbenex.pilotkit.R.string.zoom_times, factor.toString(1, 2))
    }

    private fun toggleMode(binding: FragmentPillbarRangefinderBinding) {
        binding.apply {
            // The selected flag doubles as the expanded state, so each tap flips the panel between
            // visible and gone.
            modeToggle.isSelected = !modeToggle.isSelected
            modeGroup.visibility = if (modeToggle.isSelected) View.VISIBLE else View.GONE
        }
    }

    private fun toggleZoom(binding: FragmentPillbarRangefinderBinding) {
        binding.apply {
            zoomButton.isSelected = !zoomButton.isSelected
            zoomGroup.visibility = if (zoomButton.isSelected) View.VISIBLE else View.GONE
        }
    }

    private fun startZoom(command: ZoomCommand, event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            // Stopping on both UP and CANCEL ends a held zoom even when the gesture is taken away,
            // while MOVE events are ignored.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> viewModel.stopZoom()
        }
    }
}
