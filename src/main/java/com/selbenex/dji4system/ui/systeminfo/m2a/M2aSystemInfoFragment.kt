/*
 * Shows the current thermal palette and scene as button labels and sends button taps to the view
 * model for navigation. Two LiveData observers, tied to the view lifecycle, rewrite the labels
 * whenever the view model publishes a new node.
 */
package com.selbenex.dji4system.ui.systeminfo.m2a

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.databinding.FragmentSystemInfoM2aBinding
import com.selbenex.pilotkit.R as PKR
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.ui.sensor.AbstractSystemInfoFragment

class M2aSystemInfoFragment : AbstractSystemInfoFragment(R.layout.fragment_system_info_m2a) {

    private val viewModel: M2aSystemInfoViewModel by viewModels()

    /**
     * Holds the binding only while the view exists, so the label setters do nothing when there is
     * no view.
     */
    private var viewBinding: FragmentSystemInfoM2aBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(FragmentSystemInfoM2aBinding.bind(view)) {
            paletteButton.onClick { viewModel.navigatePalette() }
            sceneButton.onClick { viewModel.navigateScene() }

            viewBinding = this
        }
        // Using viewLifecycleOwner stops updates when the view is destroyed, even if the fragment
        // lives on.
        viewModel.paletteNode.observe(viewLifecycleOwner, ::setPaletteText)

        viewModel.sceneNode.observe(viewLifecycleOwner, ::setSceneText)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    private fun setPaletteText(node: ParentSettingNode) {
        // Only a SelectSettingNode has a current choice; any other node, or no choice, shows the
        // unknown text.
        val settingBind = (node as? SelectSettingNode)?.current
        val name = settingBind?.getText(requireContext()) ?: getString(PKR.string.common_unknown)
        viewBinding?.paletteButton?.text = getString(PKR.string.thermal_palette_string, name)
    }

    private fun setSceneText(node: ParentSettingNode) {
        val settingBind = (node as? SelectSettingNode)?.current
        val name = settingBind?.getText(requireContext()) ?: getString(PKR.string.common_unknown)
        // Same fallback as the palette label, filled into the scene template.
        viewBinding?.sceneButton?.text = getString(PKR.string.thermal_scene_string, name)
    }
}
