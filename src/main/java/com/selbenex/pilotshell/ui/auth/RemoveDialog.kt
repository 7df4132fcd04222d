/*
 * Confirms removing a pilot whose id and name come from the fragment arguments. The title shows
 * the name in bold between two strings. The action button removes by id through the AuthViewModel
 * shared with the graph, then closes the dialog; cancel only closes it.
 */
package com.selbenex.pilotshell.ui.auth

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.navigation.navGraphViewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot1Binding
import com.selbenex.pilotkit.ui.AbstractDialog

/**
 * Dialog for confirming a pilot's removal.
 */
class RemoveDialog : AbstractDialog(R.layout.dialog_pilot_1, R.dimen.dialog_width_wide) {
    /**
     * Shared by every destination in the graph_auth navigation graph, so the removal reaches their
     * view model instance.
     */
    private val viewModel: AuthViewModel by navGraphViewModels(com.selbenex.pilotshell.R.id.graph_auth)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = DialogPilot1Binding.bind(view)

        binding.actionButton.onClick(this::onRemove)
        binding.actionButton.text = getText(R.string.common_remove)

        binding.cancelButton.onClick(this::dismiss)

        val pilotName = RemoveDialogArgs.fromBundle(requireArguments()).pilotName
        binding.titleText.text = SpannableStringBuilder(getText(com.selbenex.pilotshell.R.string.auth_remove_1))
                .apply {
                    // The pilot's name is shown in bold.
                    val start = length
                    append(pilotName)
                    // The exclusive end keeps the text appended next out of the bold span; with a
                    // ten-character prefix and a three-letter name, the span covers 10 to 13.
                    setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                .append(getText(com.selbenex.pilotshell.R.string.auth_remove_2))
    }

    private fun onRemove() {
        val pilotId = RemoveDialogArgs.fromBundle(requireArguments()).pilotId

        viewModel.remove(pilotId)

        dismiss()
    }
}
