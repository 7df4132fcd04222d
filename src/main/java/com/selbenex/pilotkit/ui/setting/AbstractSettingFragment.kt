package com.selbenex.pilotkit.ui.setting

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.FragmentSettingBinding

/**
 * Base screen for one level of the settings tree. Subclasses supply the view model that holds
 * which node is shown.
 */
abstract class AbstractSettingFragment : Fragment(R.layout.fragment_setting) {
    protected abstract val viewModel: AbstractSettingViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSettingBinding.bind(view)
        // The back button moves one level up through the view model rather than popping the
        // fragment.
        binding.backButton.onClick(viewModel::navigateUp)
        binding.settingContents.setContent {
            SettingsListScreen(
                viewModel,
                onChangeTitle = binding.headingText::setText,
                onChangeBackButton = { binding.backButton.isVisible = it }
            )
        }
    }
}
