/*
 * System info strip of a thermal camera: isotherm, palette and scene buttons whose labels follow
 * the control at the "index" argument, and whose taps open the matching sensor settings.
 */
package com.selbenex.dji4system.ui.systeminfo.thermal

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.FragmentSystemInfoThermalBinding
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.ui.sensor.AbstractSystemInfoFragment

/**
 * Left open so that subclasses can override viewModel with their own model; the rest of the
 * strip's wiring is shared.
 */
open class ThermalSystemInfoFragment : AbstractSystemInfoFragment(R.layout.fragment_system_info_thermal) {

    companion object {
        /**
         * Stores the index under "index", the key that the default viewModel factory reads back
         * from arguments.
         */
        fun newInstance(index: Int) = ThermalSystemInfoFragment().apply {
            arguments = bundleOf("index" to index)
        }
    }

    /**
     * Lazy, so the factory runs on first access in onViewCreated, after the arguments are set; a
     * subclass override replaces the factory entirely.
     */
    protected open val viewModel: ThermalSystemInfoViewModel by viewModels {
        ThermalSystemInfoViewModel::class.getFactory(arguments, "index")
    }

    /**
     * Non-null only between onViewCreated and onDestroyView; the text setters use safe calls so
     * they skip updates when no view exists.
     */
    private var viewBinding: FragmentSystemInfoThermalBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentSystemInfoThermalBinding.bind(view).apply {
            isothermButton.onClick { viewModel.navigateIsotherm() }
            paletteButton.onClick { viewModel.navigatePalette() }
            sceneButton.onClick { viewModel.navigateScene() }
        }

        // Observers are tied to viewLifecycleOwner, so they stop with the view and are registered
        // again when the view is recreated.
        viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { setIsothermText(it) }
        viewModel.paletteNode.observe(viewLifecycleOwner) { setPaletteText(it) }
        viewModel.sceneNode.observe(viewLifecycleOwner) { setSceneText(it) }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    private fun setIsothermText(value: Boolean) {
        // getText returns the resource text as it stands, styling included, rather than a plain
        // string.
        viewBinding?.isothermButton?.text = getText(if (value) R.string.thermal_iso_on else R.string.thermal_iso_off)
    }

    private fun setPaletteText(node: ParentSettingNode) {
        // A node that is not a SelectSettingNode, or has no current choice, shows common_unknown;
        // either way the value fills the thermal_palette_string format.
        val value = (node as? SelectSettingNode)?.current?.getText(requireContext()) ?: getString(R.string.common_unknown)
        viewBinding?.paletteButton?.text = getString(R.string.thermal_palette_string, value)
    }

    private fun setSceneText(node: ParentSettingNode) {
        val value = (node as? SelectSettingNode)?.current?.getText(requireContext()) ?: getString(R.string.common_unknown)
        viewBinding?.sceneButton?.text = getString(R.string.thermal_scene_string, value)
    }
}
