/*
 * Shows the obstacle radar and keeps it in step with the view model's enabled flag, sectors and
 * unit system.
 */
package com.selbenex.ixteto15system.ui.obstacle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.databinding.FragmentObstacleRadarBinding

/**
 * Hosts [ObstacleRadarView]; payload arrives via [ObstacleRadarViewModel].
 */
class ObstacleRadarFragment : Fragment(R.layout.fragment_obstacle_radar) {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null whenever the fragment has
     * no view.
     */
    private var viewBinding: FragmentObstacleRadarBinding? = null
    private val viewModel: ObstacleRadarViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentObstacleRadarBinding.bind(view)
        // Observers are bound to the view lifecycle, so they stop with the view. GONE also removes
        // the radar from layout.
        viewModel.isEnabled.observe(viewLifecycleOwner) { enabled ->
            viewBinding?.radarView?.visibility = if (enabled) View.VISIBLE else View.GONE
        }
        viewModel.sectors.observe(viewLifecycleOwner) { sectors ->
            viewBinding?.radarView?.sectors = sectors
        }
        viewModel.unitSystem.observe(viewLifecycleOwner) { unit ->
            viewBinding?.radarView?.unitSystem = unit
        }
    }

    override fun onDestroyView() {
        // Dropping the binding keeps the fragment from holding the destroyed view.
        viewBinding = null
        super.onDestroyView()
    }
}
