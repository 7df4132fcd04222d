/*
 * Shows a crosshairs button that asks the view model to add a marker, and shows or hides that
 * button following the view model's showCrosshairs value.
 */
package com.selbenex.pilotshell.ui.marker.spoi

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentMarkerSpoiBinding

class MarkerSpoiFragment : Fragment(R.layout.fragment_marker_spoi) {
    /**
     * Held only while the view exists; cleared in onDestroyView so the old view hierarchy is not
     * kept.
     */
    private var binding: FragmentMarkerSpoiBinding? = null
    private val viewModel: MarkerSpoiViewModel by viewModels()
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentMarkerSpoiBinding.bind(view)
        this.binding = binding
        with (binding) {
            crosshairsBtn.onClick { viewModel.addMarker() }
        }
        // Tied to viewLifecycleOwner, so updates stop with the view; GONE also takes the button
        // out of the layout.
        viewModel.showCrosshairs.observe(viewLifecycleOwner) { show ->
            this.binding?.crosshairsBtn?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
    
    override fun onDestroyView() {
        this.binding = null
        super.onDestroyView()
    }
}
