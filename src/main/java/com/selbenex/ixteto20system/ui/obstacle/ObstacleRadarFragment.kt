/*
 * Shows the obstacle radar and copies the view model's enabled flag, sectors and unit system onto
 * the radar view. The observers are tied to viewLifecycleOwner so they stop with the view, and the
 * binding is cleared in onDestroyView so the fragment does not keep a destroyed view.
 */
package com.selbenex.ixteto20system.ui.obstacle

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.databinding.FragmentObstacleRadarBinding

class ObstacleRadarFragment : Fragment(R.layout.fragment_obstacle_radar) {

    private val viewModel by viewModels<ObstacleRadarViewModel>()
    private var viewBinding: FragmentObstacleRadarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentObstacleRadarBinding.bind(view)

        // When disabled, the radar is set to GONE, so it also gives up its layout space.
        viewModel.isEnabled.observe(viewLifecycleOwner) { enabled ->
            viewBinding?.radarView?.visibility = if (enabled) View.VISIBLE else View.GONE
        }
        viewModel.sectors.observe(viewLifecycleOwner) { sectors ->
            viewBinding?.radarView?.sectors = sectors
        }
        viewModel.unitSystem.observe(viewLifecycleOwner) { system ->
            viewBinding?.radarView?.unitSystem = system
        }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }
}
