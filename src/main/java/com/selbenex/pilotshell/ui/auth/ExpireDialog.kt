/*
 * Shows a dialog that cannot be dismissed, telling the user how many days of access remain, or
 * that access has expired, for the organisation named in its arguments. Auth state comes from a
 * view model scoped to the auth navigation graph, and every state it emits rewrites the title. The
 * only button follows the expire_to_pin action, and Back finishes the activity. The binding is
 * held only between onViewCreated and onDestroyView.
 */
package com.selbenex.pilotshell.ui.auth

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot1Binding
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.onBackPressed
import com.selbenex.pilotshell.model.auth.AuthState
import com.selbenex.pilotshell.R as ShellR

class ExpireDialog : AbstractDialog(R.layout.dialog_pilot_1, R.dimen.dialog_width_wide, isDismissible = false) {

    /**
     * Scoped to graph_auth, so this dialog shares one AuthViewModel instance with the other
     * destinations of that graph.
     */
    private val viewModel: AuthViewModel by navGraphViewModels(ShellR.id.graph_auth)
    private var viewBinding: DialogPilot1Binding? = null

    /**
     * States other than Success leave the title unchanged. For example, remainingDays 3 selects
     * the plural string for quantity 3, while 0 or a negative value selects the expired string
     * instead.
     */
    private fun setAuth(response: AuthState) {
        if (response is AuthState.Success) {
            val days = response.remainingDays
            val text = if (days > 0) {
                resources.getQuantityString(ShellR.plurals.auth_days, days.toInt(), days)
            } else {
                getString(ShellR.string.auth_expired)
            }
            viewBinding?.titleText?.text = SpannedString(
                SpannableStringBuilder().also { builder ->
                    builder.append(getText(ShellR.string.auth_expiring_1))
                    // Arguments are parsed again on every state update, and fromBundle throws if
                    // orgName is missing or null.
                    builder.append(ExpireDialogArgs.fromBundle(requireArguments()).orgName)
                    builder.append(getString(ShellR.string.auth_expiring_2, text))
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogPilot1Binding.bind(view)
        binding.actionButton.onClick { findNavController().navigate(ShellR.id.expire_to_pin) }
        binding.actionButton.text = getText(R.string.common_continue)
        // Hidden because this dialog offers only the continue action.
        binding.cancelButton.visibility = View.GONE
        viewBinding = binding
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.authState.observe(viewLifecycleOwner) { setAuth(it) }
        view.onBackPressed(viewLifecycleOwner) { requireActivity().finish() }
    }

    override fun onDestroyView() {
        // Cleared so the binding does not outlive its view; a late setAuth call then does nothing
        // through the safe calls.
        viewBinding = null
        super.onDestroyView()
    }
}
