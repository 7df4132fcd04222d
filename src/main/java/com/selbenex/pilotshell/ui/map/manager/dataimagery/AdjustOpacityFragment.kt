/*
 * Lets the user preview, then save or cancel, a layer's opacity through a slider, sharing a
 * LayerManagerViewModel with the parent fragment. Slider moves send live values to adjustOpacity,
 * the buttons finish with saveOpacity or cancelOpacity, and adjustOpacityLayer sets where the
 * slider starts.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentAdjustOpacityBinding
import com.selbenex.pilotshell.ui.map.manager.LayerManagerViewModel
import com.google.android.material.slider.Slider

class AdjustOpacityFragment : Fragment(R.layout.fragment_adjust_opacity) {

    /**
     * Scoped to the parent fragment, so this screen and its parent work on the same opacity state.
     */
    private val viewModel by viewModels<LayerManagerViewModel>( ownerProducer = { requireParentFragment() } )

    private var viewBinding: FragmentAdjustOpacityBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentAdjustOpacityBinding.bind(view).also { viewBinding = it }

        // The slider works in percent, the layer opacity in 0..1
        binding.saveBtn.onClick { viewModel.saveOpacity(binding.slider.value / 100)  }
        binding.cancelBtn.onClick { viewModel.cancelOpacity() }

        binding.slider.addOnChangeListener { _: Slider, value, _ -> viewModel.adjustOpacity(value / 100) }

        // A layer opacity of 0.4 shows as 40 on the slider; a null item leaves the slider
        // unchanged.
        viewModel.adjustOpacityLayer.observe(viewLifecycleOwner) { item ->
            if (item != null) viewBinding?.slider?.value = item.mapLayer.opacity * 100
        }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    companion object { val TAG: String = AdjustOpacityFragment::class.java.simpleName }
}
