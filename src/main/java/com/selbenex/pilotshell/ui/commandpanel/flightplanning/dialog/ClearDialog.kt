/*
 * Shows a yes/cancel dialog for clearing the flight plan. It reuses a shared layout, setting its
 * title and the action button's label. Cancel only dismisses. Confirm asks the view model to clear
 * the plan, then dismisses.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog

internal class ClearDialog : AbstractDialog(R.layout.dialog_pilot_1) {
    /**
     * Scoped to this dialog fragment and created lazily, the first time the confirm button is
     * tapped.
     */
    private val viewModel by viewModels<ClearViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(com.selbenex.pilotshell.R.id.actionButton).text = getText(R.string.common_yes)

        val cancelButton = view.findViewById<View>(com.selbenex.pilotshell.R.id.cancelButton)
        cancelButton.onClick { dismiss() }

        view.findViewById<TextView>(com.selbenex.pilotshell.R.id.titleText).text =
            getText(com.selbenex.pilotshell.R.string.flight_plan_clear)

        val clearButton = view.findViewById<View>(com.selbenex.pilotshell.R.id.actionButton)
        clearButton.onClick {
            viewModel.clearFlightPlan()
            dismiss()
        }
    }
}
