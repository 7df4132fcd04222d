/*
 * Lets the user tune horizontal and vertical parallax offsets of a thermal overlay with a slider
 * and hold-to-repeat minus/plus buttons per axis. Repeated steps only move the local slider, and
 * the slider's value is sent to the view model through the touch-up paths. The view model's
 * LiveData then drives the controls: a null SliderState disables an axis, a non-null one updates
 * its slider, and both axes appear only for the Parallax overlay.
 */
package com.selbenex.ixteto15system.ui.sensor.dual

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.databinding.FragmentOverlayParallaxBinding
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.ui.SliderState
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment

class DualOverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_parallax) {

    /**
     * Scoped to this fragment by viewModels(), so its state lives with this fragment rather than
     * the activity.
     */
    private val viewModel: DualOverlayViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentOverlayParallaxBinding.bind(view)

        // Each repeat step changes only the slider; the first callback commits the accumulated
        // value, so the view model gets one update rather than one per step.
        binding.horizontalMinusButton.onHold(
            { onTouchUpHorizontal(binding) },
            onRepeat = { binding.horizontalSliderView.decrement() }
        )
        binding.horizontalPlusButton.onHold(
            { onTouchUpHorizontal(binding) },
            onRepeat = { binding.horizontalSliderView.increment() }
        )
        binding.horizontalSliderView.onTouchUp = { onTouchUpHorizontal(binding) }

        // Reset goes straight to the view model; the new offsets come back through the observers
        // below.
        binding.parallaxResetButton.onClick(viewModel::resetOffsets)

        binding.verticalMinusButton.onHold(
            { onTouchUpVertical(binding) },
            onRepeat = { binding.verticalSliderView.decrement() }
        )
        binding.verticalPlusButton.onHold(
            { onTouchUpVertical(binding) },
            onRepeat = { binding.verticalSliderView.increment() }
        )
        binding.verticalSliderView.onTouchUp = { onTouchUpVertical(binding) }

        // observe
        viewModel.offsetHorizontalState.observe(viewLifecycleOwner) { setHorizontal(binding, it) }
        viewModel.offsetVerticalState.observe(viewLifecycleOwner) { setVertical(binding, it) }
        viewModel.thermalOverlay.observe(viewLifecycleOwner) { setThermalOverlay(binding, it) }
    }

    // region HORIZONTAL

    private fun onTouchUpHorizontal(binding: FragmentOverlayParallaxBinding) {
        // Sends whatever value the slider holds now, whether it came from dragging or from button
        // steps.
        viewModel.setHorizontalOffset(binding.horizontalSliderView.value)
    }

    /**
     * A null state disables all three controls and leaves the slider showing its last value.
     */
    private fun setHorizontal(binding: FragmentOverlayParallaxBinding, sliderState: SliderState?) {
        binding.horizontalMinusButton.isEnabled = sliderState != null
        binding.horizontalPlusButton.isEnabled = sliderState != null
        binding.horizontalSliderView.isEnabled = sliderState != null
        sliderState?.let(binding.horizontalSliderView::setState)
    }

    // endregion HORIZONTAL

    // region VERTICAL

    private fun onTouchUpVertical(binding: FragmentOverlayParallaxBinding) {
        viewModel.setVerticalOffset(binding.verticalSliderView.value)
    }

    private fun setVertical(binding: FragmentOverlayParallaxBinding, sliderState: SliderState?) {
        binding.verticalMinusButton.isEnabled = sliderState != null
        binding.verticalPlusButton.isEnabled = sliderState != null
        binding.verticalSliderView.isEnabled = sliderState != null
        sliderState?.let(binding.verticalSliderView::setState)
    }

    // endregion VERTICAL

    // region THERMAL OVERLAY

    private fun setThermalOverlay(binding: FragmentOverlayParallaxBinding, thermalOverlay: ThermalOverlay) {
        // Any overlay other than Parallax hides both axes with GONE, so they take no layout space.
        binding.horizontalLayout.visibility = if (thermalOverlay == ThermalOverlay.Parallax) View.VISIBLE else View.GONE
        binding.verticalLayout.visibility = if (thermalOverlay == ThermalOverlay.Parallax) View.VISIBLE else View.GONE
    }

    // endregion THERMAL OVERLAY
}
