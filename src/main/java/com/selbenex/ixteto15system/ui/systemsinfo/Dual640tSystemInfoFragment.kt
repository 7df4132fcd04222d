/*
 * Builds the thermal system-info screen: the isotherm and palette buttons call navigation methods
 * on the view model, and the scene button and its right separator are hidden. The view model's
 * isotherm flag and palette node are observed with the view lifecycle and written into those
 * buttons' labels, read through a binding that exists only from onViewCreated to onDestroyView.
 */
package com.selbenex.ixteto15system.ui.systemsinfo

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.FragmentSystemInfoThermalBinding
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.ui.sensor.AbstractSystemInfoFragment

class Dual640tSystemInfoFragment :
    AbstractSystemInfoFragment(R.layout.fragment_system_info_thermal) {

    private val viewModel: Dual640tSystemInfoViewModel by viewModels()
    private var viewBinding: FragmentSystemInfoThermalBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val myViewBinding = FragmentSystemInfoThermalBinding.bind(view)
        myViewBinding.apply {
            isothermButton.onClick { viewModel.navigateIsotherm() }
            paletteButton.onClick { viewModel.navigatePalette() }
            rightSeparatorView.visibility = View.GONE
            sceneButton.visibility = View.GONE
        }
        // The binding is stored before the observers are registered because both setters read it
        // through viewBinding.
        viewBinding = myViewBinding

        viewModel.run {
            isIsothermEnabled.observe(viewLifecycleOwner) { setIsothermText(it) }
            paletteNode.observe(viewLifecycleOwner) { setPaletteText(it) }
        }
    }

    override fun onDestroyView() {
        // Cleared so the fragment keeps no binding to a destroyed view; the setters' safe calls
        // then do nothing.
        viewBinding = null
        super.onDestroyView()
    }

    private fun setIsothermText(value: Boolean) {
        viewBinding?.isothermButton?.text =
            getText(if (value) R.string.thermal_iso_on else R.string.thermal_iso_off)
    }

    private fun setPaletteText(value: ParentSettingNode) {
        // A node that is not a SelectSettingNode, or one with no current choice, falls back to the
        // unknown string, which is then formatted into the palette label.
        val selectNode = value as? SelectSettingNode
        val text = selectNode?.current?.getText(requireContext()) ?: getString(R.string.common_unknown)
        viewBinding?.paletteButton?.text = getString(R.string.thermal_palette_string, text)
    }
}
