/*
 * Confirms before the network speed test runs, reusing a shared pilot dialog layout. Cancel only
 * dismisses, while start asks the UI service to show SpeedTestDialog.
 */
package com.selbenex.pilotshell.ui.speedtest

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot1Binding
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.common.PilotShellComponent

/**
 * Speed test confirmation dialog.
 */
class SpeedTestConfirmDialog : AbstractDialog(
    R.layout.dialog_pilot_1,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    false
), PilotShellComponent {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogPilot1Binding.bind(view).apply {
            // The message comes from the shell's resources and the button labels from pilotkit's,
            // so the R classes are fully qualified.
            titleText.text = getString(com.selbenex.pilotshell.R.string.settings_network_diagnostics_confirm_message)
            cancelButton.text = getString(com.selbenex.pilotkit.R.string.common_cancel)
            cancelButton.onClick {
                dismiss()
            }
            actionButton.text = getString(com.selbenex.pilotkit.R.string.start)
            // Start does not call dismiss here. It fetches PilotUiService from Koin's root scope,
            // casts it to UiService and passes it the SpeedTestDialog class to show.
            actionButton.onClick {
                // Use Koin to obtain the UI service
                (getKoin().rootScope.get<PilotUiService>() as UiService).setDialog(SpeedTestDialog::class.java)
            }
        }
    }
}
