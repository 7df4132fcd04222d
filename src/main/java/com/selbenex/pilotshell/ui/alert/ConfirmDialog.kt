/*
 * Shows an allow/deny dialog for either a PIC approval or the HAT approval, chosen by a boolean
 * argument. onViewCreated reads the pilot name and approval kind from the fragment arguments and
 * picks the title and text to match. Both buttons report the choice to HubService and then dismiss
 * the dialog.
 */
package com.selbenex.pilotshell.ui.alert

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot2Binding
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get

class ConfirmDialog : AbstractDialog(
    R.layout.dialog_pilot_2,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    false
), PilotShellComponent {

    companion object {

        const val PILOT_NAME = "pilotName"

        const val PIC_APPROVAL = "picApproval"
    }

    // Resolved from the root scope on every access
    private val hubService: HubService
        get() = get()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = DialogPilot2Binding.bind(view)
        // Falls back to the common unknown label when no name is passed.
        val pilotName = arguments?.getString(PILOT_NAME) ?: getString(R.string.common_unknown)
        // A missing arguments bundle defaults to the PIC flow, but a bundle without this key gives
        // false from getBoolean and so selects the HAT flow.
        val isPicApproval = arguments?.getBoolean(PIC_APPROVAL) ?: true
        binding.actionButton.text = getText(R.string.common_allow)
        binding.cancelButton.text = getText(R.string.common_deny)
        binding.actionButton.onClick {
            // Sends the request kind together with true for allow; the deny handler sends the same
            // kind with false.
            hubService.setApproval(isPicApproval, true)
            dismiss()
        }
        binding.titleText.text = getText(
            if (isPicApproval)
                com.selbenex.pilotshell.R.string.dsr_pic_title
            else
                com.selbenex.pilotshell.R.string.dsr_hat_title
        )
        binding.descriptionText.text = if (isPicApproval)
            getString(com.selbenex.pilotshell.R.string.dsr_pic_request, pilotName)
        else
            getString(com.selbenex.pilotshell.R.string.dsr_hat_msg)
        binding.cancelButton.onClick {
            hubService.setApproval(isPicApproval, false)
            dismiss()
        }
    }
}
