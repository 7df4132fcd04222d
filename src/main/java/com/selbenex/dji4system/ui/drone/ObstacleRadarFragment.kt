/*
 * Shows the obstacle radar view from its view model: the view is hidden while radar is disabled
 * and otherwise gets the latest sectors and unit system, all observed for the lifetime of the
 * fragment's view.
 */
package com.selbenex.dji4system.ui.drone

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.databinding.FragmentObstacleRadarBinding

class ObstacleRadarFragment: Fragment(R.layout.fragment_obstacle_radar) {

    /**
     * Set only between onViewCreated and onDestroyView, so observers reach it through safe calls.
     */
    private var viewBinding: FragmentObstacleRadarBinding? = null

    private val viewModel: ObstacleRadarViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        viewBinding = FragmentObstacleRadarBinding.bind(view)

        viewModel.isEnabled.observe(viewLifecycleOwner) { isEnabled ->
            viewBinding?.radarView?.visibility = if (isEnabled) View.VISIBLE else View.GONE
        }

        viewModel.sectors.observe(viewLifecycleOwner) { sectors ->
            viewBinding?.radarView?.sectors = sectors
        }

        viewModel.unitSystem.observe(viewLifecycleOwner) { system ->
            viewBinding?.radarView?.unitSystem = system
        }

    }

    override fun onDestroyView() {
        // Releases the old view hierarchy while the fragment itself may stay alive.
        viewBinding = null
        super.onDestroyView()
    }

}
