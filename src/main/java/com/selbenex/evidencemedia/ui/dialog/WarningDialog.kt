/*
 * Shows a warning dialog whose buttons depend on WarningDialogArgs read from the fragment
 * arguments. With logout true, the action button logs out through DialogViewModel and a visible
 * cancel button dismisses. Otherwise the action button closes the dialog and the cancel button is
 * hidden. The description comes from the arguments and the title from a fixed string resource.
 */
package com.selbenex.evidencemedia.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.evidencemedia.R as EvidenceR
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot2Binding
import com.selbenex.pilotkit.ui.AbstractDialog

class WarningDialog : AbstractDialog(R.layout.dialog_pilot_2) {
    private val viewModel by viewModels<DialogViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if no arguments were set, and fromBundle throws if description
        // or logout is missing, so the dialog must be opened with both.
        WarningDialogArgs.fromBundle(requireArguments()).run {
            DialogPilot2Binding.bind(view).apply {
                // The logout flag alone picks the branch; a false flag gives the single close
                // button layout.
                when {
                    logout -> {
                        actionButton.text = getText(R.string.common_logout)
                        actionButton.onClick {
                            viewModel.logout()
                        }
                        cancelButton.visibility = View.VISIBLE
                        cancelButton.onClick {
                            dismiss()
                        }
                    }
                    else -> {
                        actionButton.text = getText(R.string.common_close)
                        actionButton.onClick {
                            dismiss()
                        }
                        cancelButton.visibility = View.GONE
                        cancelButton.onClick {
                            dismiss()
                        }
                    }
                }
                descriptionText.text = description
                titleText.text = getText(EvidenceR.string.evidence_warning)
            }
        }
    }
}
