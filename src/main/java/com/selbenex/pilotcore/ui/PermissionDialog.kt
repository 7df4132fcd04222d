/*
 * Shows a blocking dialog whose title is one of two permission texts, picked by a boolean "manual"
 * argument, and whose only button is Continue. Continue dismisses the dialog and then runs the
 * optional onContinue callback, while back press finishes the whole host activity.
 */
package com.selbenex.pilotcore.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.onBackPressed

internal class PermissionDialog : AbstractDialog(
    R.layout.dialog_pilot_1,
    R.dimen.dialog_width_wide,
    isDismissible = false,
) {

    companion object {
        /**
         * Argument key read in onViewCreated; if it is absent the automatic-permission title is
         * shown.
         */
        const val MANUAL_KEY = "manual"
    }

    var onContinue: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The "== true" comparison turns null arguments into false as well.
        val manual = arguments?.getBoolean(MANUAL_KEY) == true

        view.findViewById<TextView>(R.id.actionButton).text = getText(R.string.common_continue)
        view.findViewById<View>(R.id.actionButton).onClick { onContinue() }
        view.findViewById<View>(R.id.cancelButton).visibility = View.GONE

        view.findViewById<TextView>(R.id.titleText).text = if (manual) {
            getText(com.selbenex.pilotshell.R.string.permission_manual)
        } else {
            getText(com.selbenex.pilotshell.R.string.permission_automatic)
        }

        view.onBackPressed(viewLifecycleOwner) {
            requireActivity().finish()
        }
    }

    private fun onContinue() {
        // Dismisses before running the callback, so the dialog is already closing when the
        // callback runs.
        dismiss()
        onContinue?.invoke()
    }
}
