/*
 * Confirmation dialog on a shared pilotkit layout. It sets the title and both button labels when
 * its view is created. Confirming hands the host activity to SpeedTestViewModel to open the test,
 * then closes the dialog.
 */
package com.selbenex.pilotshell.ui.speedtest

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot1Binding
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.IntentLauncher

class SpeedTestDialog :
    AbstractDialog(
        R.layout.dialog_pilot_1,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        false,
    ) {
    /**
     * Scoped to this dialog fragment, not to the activity.
     */
    private val viewModel: SpeedTestViewModel by viewModels()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        DialogPilot1Binding.bind(view).apply {
            actionButton.text = getString(R.string.start)
            actionButton.onClick {
                onAction()
            }
            cancelButton.text = getString(R.string.common_cancel)
            cancelButton.onClick {
                dismiss()
            }
            // Fully qualified because the imported R is pilotkit's and this string belongs to
            // pilotshell.
            titleText.text = getString(com.selbenex.pilotshell.R.string.settings_network_diagnostics_confirm_message)
        }
    }

    private fun onAction() {
        // The host activity must implement IntentLauncher. Otherwise this cast throws.
        viewModel.launchSpeedTest(requireActivity() as IntentLauncher)
        dismiss()
    }
}
