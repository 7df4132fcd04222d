/*
 * Binds the tap overlay layout, turns on double-tap for its tap view, and sends each double-tapped
 * point to a view model that passes it to a Z30 camera control as the zoom point.
 */
package com.selbenex.dji4system.ui.sensor.z30

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.databinding.FragmentOverlayTapBinding
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment

class Z30OverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_tap) {

    /**
     * The view model belongs to this fragment and is built from its arguments, with "index" as the
     * key passed to getFactory.
     */
    private val viewModel: Z30OverlayViewModel by viewModels {
        Z30OverlayViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentOverlayTapBinding.bind(view)

        binding.tapView.apply {
            doubleTapAvailable.value = true
            onDoubleTap = {
                viewModel.setZoomPoint(it)
            }
        }
    }
}
