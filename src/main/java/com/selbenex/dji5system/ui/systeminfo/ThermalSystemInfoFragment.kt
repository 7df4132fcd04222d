/*
 * Shows a thermal camera's isotherm, palette and scene settings as three buttons, and each click
 * is forwarded to a navigate method on the view model. The view model comes from a factory given
 * the arguments bundle and the key "index", which newInstance stores. onViewCreated binds the
 * view, wires the clicks, then observes four LiveData streams on the view lifecycle. Each observer
 * updates a button's text or visibility through the stored binding, which onDestroyView clears.
 */
package com.selbenex.dji5system.ui.systeminfo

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

class ThermalSystemInfoFragment: AbstractSystemInfoFragment(R.layout.fragment_system_info_thermal) {

	companion object {

		fun newInstance(index: Int): ThermalSystemInfoFragment {
			val fragment = ThermalSystemInfoFragment()
			fragment.arguments = bundleOf("index" to index)
			return fragment
		}
	}

	private val viewModel: ThermalSystemInfoViewModel by viewModels { ThermalSystemInfoViewModel::class.getFactory(arguments, "index") }
	
	private var viewBinding: FragmentSystemInfoThermalBinding? = null

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val viewBinding = FragmentSystemInfoThermalBinding.bind(view)

		viewBinding.isothermButton.onClick { viewModel.navigateIsotherm() }
		viewBinding.paletteButton.onClick { viewModel.navigatePalette() }
		viewBinding.sceneButton.onClick { viewModel.navigateScene() }

		// The binding is stored before the observers are registered, so their callbacks find it
		// set.
		this.viewBinding = viewBinding

		viewModel.isIsothermEnabled.observe(viewLifecycleOwner) { setIsothermText(it) }
		viewModel.isIsothermVisible.observe(viewLifecycleOwner) { setIsothermVisible(it) }
		viewModel.paletteNode.observe(viewLifecycleOwner) { setPaletteText(it) }
		viewModel.sceneNode.observe(viewLifecycleOwner) { setSceneText(it) }
	}

	override fun onDestroyView() {
		// Clearing the binding drops view references after the view is gone, and the setters'
		// null-safe calls then do nothing.
		this.viewBinding = null
		super.onDestroyView()
	}

	// region Data Binding

	private fun setIsothermText(value: Boolean) {
		viewBinding?.isothermButton?.setText(getText(if (value) R.string.thermal_iso_on else R.string.thermal_iso_off))
	}

	private fun setIsothermVisible(value: Boolean) {
		viewBinding?.run {
			// The separator is hidden along with the button, so no divider is left standing alone.
			isothermButton.visibility = if (value) View.VISIBLE else View.GONE
			leftSeparatorView.visibility = if (value) View.VISIBLE else View.GONE
		}
	}

	private fun setPaletteText(node: ParentSettingNode) {
		// A node that is not a SelectSettingNode, or that has no current value, shows the unknown
		// text instead.
		val value = (node as? SelectSettingNode)?.current?.run{ getText(requireContext()) } ?: getString(R.string.common_unknown)
		viewBinding?.paletteButton?.setText(getString(R.string.thermal_palette_string, value))
	}

	private fun setSceneText(node: ParentSettingNode) {
		val value = (node as? SelectSettingNode)?.current?.run{ getText(requireContext()) } ?: getString(R.string.common_unknown)
		viewBinding?.sceneButton?.setText(getString(R.string.thermal_scene_string, value))
	}

	// endregion
}
