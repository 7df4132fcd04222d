/*
 * Asks the user to confirm before opening media, reusing the kit's generic dialog layout and
 * filling its title, description and confirm label. Confirm calls MediaViewModel.openMedia and
 * then dismisses; cancel only dismisses.
 */
package com.selbenex.pilotshell.ui.media

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot2Binding
import com.selbenex.pilotkit.ui.AbstractDialog

class MediaDialog : AbstractDialog(R.layout.dialog_pilot_2) {

    private val viewModel: MediaViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogPilot2Binding.bind(view)

        binding.actionButton.text = getText(R.string.common_confirm)
        binding.cancelButton.onClick(this::dismiss)
        // Plain R here is the kit's, so this module's strings need the fully qualified name.
        binding.descriptionText.text = getText(com.selbenex.pilotshell.R.string.media_detail)
        binding.titleText.text = getText(com.selbenex.pilotshell.R.string.media_caution)
        binding.actionButton.onClick {
            viewModel.openMedia()
            dismiss()
        }
    }
}
