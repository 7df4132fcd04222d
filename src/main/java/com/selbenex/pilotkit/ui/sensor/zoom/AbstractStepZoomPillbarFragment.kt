/*
 * Shows a zoom button labelled with the current step-zoom factor to two decimals. A tap disables
 * the button and asks the view model to step, and the next factor the view model delivers
 * re-enables and shows the button.
 */
package com.selbenex.pilotkit.ui.sensor.zoom

import android.os.Bundle
import android.view.View
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.FragmentPillbarZoomStepBinding
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

abstract class AbstractStepZoomPillbarFragment :
    AbstractPillbarFragment(R.layout.fragment_pillbar_zoom_step) {

    private var viewBinding: FragmentPillbarZoomStepBinding? = null

    protected abstract val viewModel: AbstractStepZoomPillbarViewModel

    /*
    Lifecycle
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind views
        FragmentPillbarZoomStepBinding.bind(view).also { binding ->
            binding.zoomButton.onClick { this.toggleZoom() }
            this.viewBinding = binding
        }

        // Set observers
        this.viewModel.zoomFactor.observe(viewLifecycleOwner) { factor -> factor?.let(::setZoomText) }
    }

    /**
     * The fragment outlives its view, so the binding is dropped here; the null-safe calls below do
     * nothing until the next onViewCreated.
     */
    override fun onDestroyView() {
        this.viewBinding = null
        super.onDestroyView()
    }

    /*
    Interface
     */

    private fun setZoomText(factor: Float) {
        this.viewBinding?.zoomButton?.run {
            isEnabled = true
            visibility = View.VISIBLE
            text = getString(R.string.zoom_times, factor.toString(2))
        }
    }

    private fun toggleZoom() {
        this.viewBinding?.zoomButton?.run {
            // The button stays disabled until setZoomText runs again, which blocks repeated taps
            // while a step is in flight.
            this.isEnabled = false
        }
        this.viewModel.toggleZoom()
    }

}
