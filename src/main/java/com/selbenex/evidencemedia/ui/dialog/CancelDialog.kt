/*
 * Confirmation dialog built on a shared two-button layout. Cancel just closes it, while confirm
 * asks the view model to cancel and then, depending on the dismiss argument, either dismisses
 * through the view model or navigates to the selection destination.
 */
package com.selbenex.evidencemedia.ui.dialog

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.selbenex.evidencemedia.R
import com.selbenex.pilotkit.R as CoreR
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot2Binding
import com.selbenex.pilotkit.ui.AbstractDialog

class CancelDialog : AbstractDialog(CoreR.layout.dialog_pilot_2) {
  private val viewModel : DialogViewModel by viewModels()

  override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = DialogPilot2Binding.bind(view)
    binding.actionButton.apply {
      text = getText(CoreR.string.common_confirm)
      onClick {
        onConfirm()
      }
    }
    binding.cancelButton.apply {
      onClick {
        dismiss()
      }
    }
    binding.descriptionText.text = getText(R.string.evidence_close)
    binding.titleText.text = getText(R.string.evidence_warning)
  }

  private fun onConfirm() {
    viewModel.cancel()
    // requireArguments throws when the dialog was opened without arguments, and the dismiss flag
    // chooses between closing through the view model and navigating.
    val safeArgs = CancelDialogArgs.fromBundle(requireArguments())
    if (safeArgs.dismiss) {
      viewModel.dismiss()
    } else {
      findNavController().navigate(R.id.cancel_to_select)
    }
  }
}
