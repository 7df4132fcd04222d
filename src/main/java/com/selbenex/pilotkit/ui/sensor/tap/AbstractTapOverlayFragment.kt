/*
 * Base overlay fragment that uses the tap layout and wires its TapView to the TapOverlay a
 * subclass supplies as viewModel, holding the binding only while the view exists.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import android.os.Bundle
import android.view.View
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.databinding.FragmentOverlayTapBinding
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment

abstract class AbstractTapOverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_tap) {

    private var viewBinding: FragmentOverlayTapBinding? = null

    protected abstract val viewModel: TapOverlay

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentOverlayTapBinding.bind(view)
        binding.tapView.bind(viewLifecycleOwner, viewModel)
        viewBinding = binding
    }

    override fun onDestroyView() {
        // Cleared before super so that no view reference outlives the view.
        viewBinding = null
        super.onDestroyView()
    }

}
