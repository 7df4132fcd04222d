/*
 * Shows a dialog that cannot be dismissed, whose message places the organisation name in bold
 * between two string parts. Its only button removes the pilot and closes the dialog. Both values
 * come from the fragment arguments through DeactivateDialogArgs.fromBundle, and the removal goes
 * to an AuthViewModel shared across the auth navigation graph. Pressing back finishes the whole
 * activity instead of closing the dialog.
 */
package com.selbenex.pilotshell.ui.auth

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.core.view.isVisible
import androidx.navigation.navGraphViewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot1Binding
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.onBackPressed

class DeactivateDialog : AbstractDialog(R.layout.dialog_pilot_1, R.dimen.dialog_width_wide, isDismissible = false) {

    /**
     * Scoped to graph_auth, so this instance is shared with other destinations in that graph while
     * the graph is on the back stack.
     */
    private val viewModel by navGraphViewModels<AuthViewModel>(com.selbenex.pilotshell.R.id.graph_auth)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(DialogPilot1Binding.bind(view)) {
            actionButton.onClick { onContinue() }
            actionButton.text = getText(R.string.common_continue)
            cancelButton.isVisible = false
            // The organisation name is shown in bold between the two text parts
            titleText.text = SpannableStringBuilder(getText(com.selbenex.pilotshell.R.string.auth_deactivated_1)).also {
                // The offset is the first part's length, so the bold span covers only the appended
                // name. For example, a 10-character first part and the name "Acme" give a span
                // from 10 to 14. The exclusive end keeps the second part, appended afterwards,
                // from turning bold.
                val offset = it.length
                it.append(DeactivateDialogArgs.fromBundle(requireArguments()).orgName)
                it.setSpan(StyleSpan(Typeface.BOLD), offset, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                it.append(getText(com.selbenex.pilotshell.R.string.auth_deactivated_2))
            }
        }
        view.onBackPressed(viewLifecycleOwner) { requireActivity().finish() }
    }

    private fun onContinue() {
        viewModel.remove(DeactivateDialogArgs.fromBundle(requireArguments()).pilotId)
        dismiss()
    }
}
