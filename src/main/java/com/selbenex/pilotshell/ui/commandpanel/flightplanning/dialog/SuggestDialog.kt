/*
 * Dialog that suggests saving the flight plan. Its title joins two strings with a blank, and only
 * the second string is italic. Save and Cancel buttons are wired to the activity-scoped
 * FlightPlanViewModel and to dismiss.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot1Binding
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel
import com.selbenex.pilotshell.R as ShellR

@Suppress("unused")
class SuggestDialog : AbstractDialog(R.layout.dialog_pilot_1) {

    /**
     * Using the activity as owner shares this ViewModel instance with the activity and its other
     * fragments.
     */
    private val viewModel by viewModels<FlightPlanViewModel>(this::requireActivity)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val text = SpannableStringBuilder(getText(ShellR.string.flight_plan_suggest_1))
            .append(getText(R.string.common_blank))
            .run {
                // start is taken after the blank, so only the second string is italic. For
                // example, if the first part plus the blank is 20 characters and the second is 15,
                // the span covers 20 to 35.
                val start = length

                append(getText(ShellR.string.flight_plan_suggest_2))

                setSpan(StyleSpan(Typeface.ITALIC), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                this
            }

        DialogPilot1Binding
            .bind(view)
            .apply {
                actionButton.text = getText(R.string.common_save)
                actionButton.onClick(::onSaveFlightPlan)

                cancelButton.onClick(::dismiss)

                titleText.text = text
            }
    }

    /**
     * If there is no edit context or no current name, nothing is saved. This method never
     * dismisses the dialog.
     */
    private fun onSaveFlightPlan() {
        viewModel.getPlanEditContext()?.currentName?.apply(viewModel::saveFlightPlan)
    }
}
