/*
 * Confirmation dialog for leaving dock mode. The action button asks ExitViewModel to exit. Once
 * its exitResponse emits, the dialog navigates to the main destination. The title text tracks the
 * view model's active site name.
 */
package com.selbenex.pilotshell.ui.dsr

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.core.text.inSpans
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.pilotkit.R as PilotKitR
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot1Binding
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R

class ExitDialog : AbstractDialog(PilotKitR.layout.dialog_pilot_1, true) {

  private val viewModel: ExitViewModel by viewModels()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val binding = DialogPilot1Binding.bind(view)

    binding.actionButton.setText(getText(R.string.dsr_exit))

    binding.actionButton.onClick {
      viewModel.exitDockMode()
    }

    binding.cancelButton.onClick { dismiss() }

    // Tied to viewLifecycleOwner so the title updates stop when the dialog's view is destroyed.
    viewModel.activeName.observe(viewLifecycleOwner) { setSite(binding, it) }

    viewModel.exitResponse.observe(viewLifecycleOwner) {
      // The emitted Unit carries no data, so every emission triggers this navigation.
      findNavController().navigate(R.id.exit_to_main)
    }
  }

  // Shows the confirmation text with the site name in bold, falling back to a generic label.
  private fun setSite(binding: DialogPilot1Binding, name: String?) {
    with(binding.titleText) {
      // The qualifier takes the string from the fragment rather than from the TextView receiver of
      // with.
      val siteText = SpannableStringBuilder(this@ExitDialog.getText(R.string.dsr_confirm))
          .inSpans(StyleSpan(Typeface.BOLD)) {
            append(name ?: getString(PilotKitR.string.common_site))
          }
          .append('?')

      text = siteText
    }
  }

}
