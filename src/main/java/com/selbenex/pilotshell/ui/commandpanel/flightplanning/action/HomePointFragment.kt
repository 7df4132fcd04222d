/*
 * Edits the flight plan's home point through a coordinate finder kept in step with the view model.
 * View model values flow into the finder through observers, and the finder's edit callbacks write
 * back to the view model, which then re-emits them to those observers. The update and cancel
 * buttons just forward clicks to the view model.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandFlightActionHomepointBinding
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel
import androidx.fragment.app.Fragment

class HomePointFragment : Fragment() {

    // Shared with the hosting activity
    private val viewModel : FlightPlanViewModel by viewModels(::requireActivity)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment manager attaches the returned view itself, so attachToRoot must stay false.
        return inflater.inflate(R.layout.fragment_command_flight_action_homepoint,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the view inflated in onCreateView instead of inflating a second copy.
        val binding = FragmentCommandFlightActionHomepointBinding.bind(view)
        viewModel.apply {
            // Observing with viewLifecycleOwner drops these observers when the view is destroyed,
            // while the fragment and view model may live on.
            coordinateSystem.observe(viewLifecycleOwner, { coordinateSystem ->
                binding.coordinateFinder.coordinateSystem = coordinateSystem
            })
            latitude.observe(viewLifecycleOwner, { latitude ->
                binding.coordinateFinder.latitude = latitude
            })
            longitude.observe(viewLifecycleOwner, { longitude ->
                binding.coordinateFinder.longitude = longitude
            })
            location.observe(viewLifecycleOwner, { optionalPoint ->
                optionalPoint.value?.let {
                    binding.coordinateFinder.setLocation(it)
                }
            })
            binding.coordinateFinder.onLatitudeChanged = {
                setLatitude(it)
            }
            binding.coordinateFinder.onLongitudeChanged = {
                setLongitude(it)
            }
            binding.coordinateFinder.onLocationFound = {
                viewModel.onLocationFound(it)
            }
            binding.updateBtn.onClick {
                viewModel.updateHomeClicked()
            }
            binding.cancelBtn.onClick {
                viewModel.cancelClicked()
            }
        }
    }
}
