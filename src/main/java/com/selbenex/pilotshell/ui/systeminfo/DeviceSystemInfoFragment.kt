/*
 * Shows the device's thermal state by name in the layout's root text view, rewriting that text
 * each time the view model's thermal-state LiveData delivers a value.
 */
package com.selbenex.pilotshell.ui.systeminfo

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentSystemsInfoDeviceBinding

class DeviceSystemInfoFragment : Fragment(R.layout.fragment_systems_info_device) {
    private val viewModel: DeviceSystemInfoViewModel by viewModels()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val binding = FragmentSystemsInfoDeviceBinding.bind(view)
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // this captured binding is not written after its view is gone.
        viewModel.thermalState.observe(viewLifecycleOwner) { state ->
            binding.root.text = getString(R.string.systems_info_device_thermal, state.name)
        }
    }
}
