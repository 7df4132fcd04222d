/*
 * Shows thermal camera settings on a system-info screen. Once the view exists, it binds the
 * layout, sends isotherm and palette button taps to the view model, and hides the scene button and
 * its separator. Three LiveData values from the view model then set the button labels and whether
 * the isotherm button is enabled, observed against the view lifecycle. The binding is kept only
 * between onViewCreated and onDestroyView, so every update uses null-safe access.
 */
package com.selbenex.ixteto20system.ui.systemsinfo

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.FragmentSystemInfoThermalBinding
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.ui.sensor.AbstractSystemInfoFragment

class ThermalSystemInfoFragment : AbstractSystemInfoFragment(R.layout.fragment_system_info_thermal) {

    private var viewBinding: FragmentSystemInfoThermalBinding? = null
    private val viewModel: ThermalSystemInfoViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSystemInfoThermalBinding.bind(view)
            .apply {
                // Starts disabled until isThermalEnabled emits, so it can't be tapped before the
                // thermal state is known.
                isothermButton.isEnabled = false
                isothermButton.onClick { viewModel.navigateIsotherm() }
                paletteButton.onClick { viewModel.navigatePalette() }
                rightSeparatorView.visibility = View.GONE
                sceneButton.visibility = View.GONE
            }
        // Stored so the observers and text setters can reach the views after this method returns.
        viewBinding = binding

        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { isothermEnabled ->
            setIsothermText(isothermEnabled)
        }

        // The isotherm button is only usable while the thermal camera is enabled
        viewModel.isThermalEnabled.observe(viewLifecycleOwner) { thermalAvailable ->
            viewBinding?.isothermButton?.isEnabled = thermalAvailable
        }

        viewModel.paletteNode.observe(viewLifecycleOwner) { paletteNode ->
            setPaletteText(paletteNode)
        }
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no destroyed views; a late update then does nothing
        // instead of touching them.
        viewBinding = null
        super.onDestroyView()
    }

    private fun setIsothermText(isIsothermEnabled: Boolean) {
        val resource = if (isIsothermEnabled) R.string.thermal_iso_on else R.string.thermal_iso_off
        viewBinding?.isothermButton?.text = getText(resource)
    }

    private fun setPaletteText(paletteNode: ParentSettingNode?) {
        // Falls back to the unknown string when the node is null, isn't a SelectSettingNode, or
        // the chain gives null.
        val text = (paletteNode as? SelectSettingNode)?.current?.getText(requireContext())
            ?: getString(R.string.common_unknown)
        // The label comes from a format string with the option text as its argument.
        viewBinding?.paletteButton?.text = getString(R.string.thermal_palette_string, text)
    }
}
