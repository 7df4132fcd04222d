/*
 * Shows the drone's GPS position, signal level and satellite count from the view model, and copies
 * the position to the clipboard on a long press. onViewCreated binds the layout and observes three
 * view-model streams tied to the view lifecycle. Each observer writes through the nullable binding
 * field. The location arrives as a pair of a Location and a CoordinateSystem, and both the button
 * label and the copied text format it with that same system.
 */
package com.selbenex.pilotshell.ui.systeminfo

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.toString
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentSystemsInfoGpsBinding
import com.selbenex.pilotkit.R as CommonR

class GpsSystemInfoFragment : Fragment(R.layout.fragment_systems_info_gps) {

    private val viewModel: GpsSystemInfoViewModel by viewModels()
    private var viewBinding: FragmentSystemsInfoGpsBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSystemsInfoGpsBinding.bind(view)

        binding.locationButton.setOnLongClickListener { onLongPressLocation() }

        // Stored before the observers are registered because they read this field rather than the
        // local binding.
        viewBinding = binding

        viewModel.droneLocation.observe(viewLifecycleOwner) { locationInfo ->
            setDroneLocation(locationInfo.first, locationInfo.second)
        }
        viewModel.gpsLevel.observe(viewLifecycleOwner) {
            // The level is shown as the enum's ordinal, so its first constant displays as 0.
            viewBinding?.gpsLevelText?.text =
                getString(R.string.systems_info_gps_signal_level, it.ordinal)
        }
        viewModel.satelliteCount.observe(viewLifecycleOwner) {
            viewBinding?.satelliteText?.text =
                getString(R.string.systems_info_gps_satellite_count, it)
        }
    }

    override fun onDestroyView() {
        // Once cleared, the safe calls in the observers and in setDroneLocation do nothing until a
        // new view is bound.
        viewBinding = null
        super.onDestroyView()
    }

    @Suppress("ReturnCount")
    private fun onLongPressLocation(): Boolean {
        // Returning false leaves the long click unconsumed when no location has arrived yet or
        // there is no context.
        val location = viewModel.droneLocation.value ?: return false
        val clipboard =
            context?.let { context ->
                ContextCompat.getSystemService(context, ClipboardManager::class.java)
            } ?: return false
        // The copied text is only the formatted coordinates, without the label that
        // setDroneLocation wraps around them on the button.
        val locationString = location.first.toString(location.second)
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                getString(CommonR.string.common_gps),
                locationString
            )
        )
        Toast.makeText(requireContext(), CommonR.string.common_copied, Toast.LENGTH_SHORT).show()
        return true
    }

    private fun setDroneLocation(
        location: Location,
        coordinateSystem: CoordinateSystem
    ) {
        viewBinding?.let {
            val button = it.locationButton
            val locationString = location.toString(coordinateSystem)
            // The button is enabled on the first location received.
            button.isEnabled = true
            button.text =
                when (coordinateSystem) {
                    CoordinateSystem.Decimal -> {
                        getString(
                            CommonR.string.location_decimal,
                            locationString
                        )
                    }
                    CoordinateSystem.Usng -> {
                        getString(
                            CommonR.string.location_usng,
                            locationString
                        )
                    }
                    else -> {
                        // Any system other than Decimal or Usng falls back to the degrees label.
                        getString(
                            CommonR.string.location_degrees,
                            locationString
                        )
                    }
                }
        }
    }
}
