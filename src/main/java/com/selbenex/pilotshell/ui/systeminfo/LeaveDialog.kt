/*
 * Shows a confirmation dialog that asks whether to leave the current mission or site. The title is
 * rebuilt each time the view model's missionOrSite value emits. Confirming calls leaveMission,
 * navigates along main_to_mission and then dismisses, while cancelling only dismisses.
 */
package com.selbenex.pilotshell.ui.systeminfo

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot1Binding
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.ui.AbstractDialog

class LeaveDialog : AbstractDialog(R.layout.dialog_pilot_1, true) {

    private val viewModel by viewModels<LeaveViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = DialogPilot1Binding.bind(view)

        with(binding) {
            actionButton.setText(getText(com.selbenex.pilotshell.R.string.pilot_leave))
            actionButton.onClick { onLeaveMission() }
            cancelButton.onClick { dismiss() }
        }

        // Observing with viewLifecycleOwner means title updates stop once the dialog's view is
        // destroyed.
        viewModel.missionOrSite.observe(viewLifecycleOwner) { either ->
            setTitle(binding, either)
        }
    }

    private fun setTitle(
        binding: DialogPilot1Binding,
        either: Either<OpsHubMission, DsrSite>
    ) {
        // A mission's name is used as it is, but a site with a null name falls back to the generic
        // common_site string.
        val name = when (either) {
            is Either.Left -> either.left.name
            is Either.Right -> either.right.name ?: getString(R.string.common_site)
        }

        // The mission or site name is shown in bold
        val subject = StyleSpan(Typeface.BOLD)
        // With a prefix P and a name N, the title reads P + N + "?", and only N is bold.
        binding.titleText.text = SpannableStringBuilder(getText(com.selbenex.pilotshell.R.string.pilot_mission))
            .let { sb ->
                val start = sb.length
                sb.append(name)
                // The span runs from the end of the prefix to the current end of the text, so it
                // covers only the name, and INCLUSIVE_EXCLUSIVE keeps the '?' appended next
                // outside it.
                sb.setSpan(subject, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // append returns the builder itself, so let yields the whole styled text that is
                // assigned to titleText.
                sb.append('?')
            }
    }

    /**
     * The view model is told to leave before the dialog navigates away and closes itself.
     */
    private fun onLeaveMission() {
        viewModel.leaveMission()
        findNavController().navigate(com.selbenex.pilotshell.R.id.main_to_mission)
        dismiss()
    }
}
