/*
 * Shows the thermal measurement overlay for one camera. Touches on the area and spot views are
 * sent to a view model whose factory gets the "index" argument, and its LiveData drives what is
 * drawn. The binding exists only between onViewCreated and onDestroyView, so observers reach it
 * through null checks.
 */
package com.selbenex.dji4system.ui.sensor.m2a

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.databinding.FragmentOverlayM2aBinding
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.storage.celsiusToString
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.tap.bind

class M2aOverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_m2a) {

    private val viewModel: M2aOverlayViewModel by viewModels {
        M2aOverlayViewModel::class.getFactory(arguments, "index")
    }
    private var viewBinding: FragmentOverlayM2aBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentOverlayM2aBinding.bind(view).also { binding ->
            binding.areaView.onTouchDown = viewModel::setMeasureArea
            binding.spotView.onTouchDown = viewModel::setMeasureSpot
            binding.tapView.bind(viewLifecycleOwner, viewModel)
        }

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.areaAggregate.observe(viewLifecycleOwner) { (aggregate, unit) ->
            viewBinding?.areaView?.setAggregate(aggregate, unit)
        }

        viewModel.spotTemperature.observe(viewLifecycleOwner) { (temp, unit) ->
            viewBinding?.spotView?.text = temp.celsiusToString(resources, unit)
        }

        viewModel.thermalOverlay.observe(viewLifecycleOwner) { overlay ->
            val binding = viewBinding ?: return@observe
            // Only the view for the active tool is shown, and any other overlay value hides both.
            binding.areaView.visibility =
                if (overlay == ThermalOverlay.AreaTool) View.VISIBLE else View.GONE
            binding.spotView.visibility =
                if (overlay == ThermalOverlay.SpotTool) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        // Releases the destroyed views while the fragment itself may stay alive.
        viewBinding = null
        super.onDestroyView()
    }
}
