/*
 * Runs a step of registration as a compose dialog that shares RegisterViewModel with the register
 * graph. The content waits for isPartnered, then renders MfaScreen; back press or dismissal resets
 * the view model first. A successful pilot response moves navigation to the device step.
 */
package com.selbenex.pilotshell.ui.register

import android.os.Bundle
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.selbenex.pilotkit.model.auth.PilotResponse
import com.selbenex.pilotkit.ui.compose.AbstractComposeDialog
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotshell.R

class MfaDialog : AbstractComposeDialog(-1, -1) {

    /**
     * Scoped to graph_register, so this instance is shared with the other screens of that graph.
     */
    private val viewModel: RegisterViewModel by navGraphViewModels(R.id.graph_register)

    @Composable
    override fun ComposeContent() {
        // Nothing is drawn until isPartnered emits a non-null value.
        val pilot = viewModel.isPartnered.subscribeAsState(null).value ?: return
        AppVariant.get(LocalContext.current, pilot).run {
            BackHandler { resetAndDismiss() }
            MfaScreen(this, ::resetAndDismiss, viewModel)
        }
    }

    private fun resetAndDismiss() {
        viewModel.reset()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.pilot.observe(viewLifecycleOwner) { setPilot(it ?: return@observe) }
    }

    private fun setPilot(response: PilotResponse) {
        findNavController().run {
            // Checking the destination stops a repeated or late Success from navigating again
            // after leaving mfa.
            if (currentDestination?.id == R.id.mfa && response is PilotResponse.Success) {
                navigate(R.id.mfa_to_device)
            }
        }
    }
}
