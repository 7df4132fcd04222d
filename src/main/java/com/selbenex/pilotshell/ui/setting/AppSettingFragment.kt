/*
 * Shows the app settings screen, and on first creation only opens the nested setting named by the
 * "setting" argument once the view model's settingNode can resolve it.
 */
package com.selbenex.pilotshell.ui.setting

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.setting.AbstractSettingFragment

class AppSettingFragment : AbstractSettingFragment() {

    override val viewModel: AppSettingViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var element: String? = null

        arguments?.getString("setting")?.takeIf {
            // When restoring from saved state this is skipped, so a recreated screen stays where
            // it was instead of jumping again.
            savedInstanceState == null
        }?.let {
            element = it

            // Open the requested nested setting once, as soon as it is available
            viewModel.settingNode.observe(viewLifecycleOwner) { node ->
                element?.let {
                    node?.getNested(it)?.run {
                        // Cleared first so that later settingNode emissions find nothing pending.
                        element = null
                        viewModel.navigateTo(this)
                    }
                }
            }
        }
    }
}
