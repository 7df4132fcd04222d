/*
 * Shows the credential-entry dialog, backed by a RegisterViewModel shared across the register
 * navigation graph. The composed content waits for the partnership flag before drawing anything,
 * and both cancel and back reset the view model before dismissing. After the view is created,
 * pilot responses are observed: a multi-factor response moves to the MFA step, a success moves to
 * the device step, and any other value leaves the dialog in place.
 */
package com.selbenex.pilotshell.ui.register

import android.content.Intent
import android.net.Uri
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

class CredentialDialog : AbstractComposeDialog(-1, -1) {

    /**
     * Scoped to graph_register, so other screens in that graph share this state with the dialog.
     */
    private val viewModel: RegisterViewModel by navGraphViewModels(R.id.graph_register)

    @Composable
    override fun ComposeContent() {
        // Nothing is shown until the partnership state is known
        val partnership = viewModel.isPartnered
            .subscribeAsState(null).value ?: return
        val variant = AppVariant.get(LocalContext.current, partnership)
        // Back goes through the same reset as cancel, so leaving by either route clears the view
        // model state.
        BackHandler(onBack = ::resetAndDismiss)
        CredentialScreen(
            appVariant = variant,
            onCancelClicked = ::resetAndDismiss,
            onForgotPasswordClicked = ::onForgotPassword,
            viewModel = viewModel,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so responses stop arriving once the dialog's view is
        // destroyed.
        viewModel.pilot.observe(viewLifecycleOwner, ::setPilot)
    }

    private fun resetAndDismiss() {
        viewModel.reset()
        dismiss()
    }

    private fun setPilot(response: PilotResponse?) {
        when (response) {
            is PilotResponse.MultiFactor -> setDestination(
                resId = R.id.credential_to_mfa,
            )

            is PilotResponse.Success -> setDestination(
                resId = R.id.credential_to_device,
            )

            else -> Unit
        }
    }

    private fun onForgotPassword(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The new-task flag starts the viewing activity in its own task, separate from this
        // dialog's task.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // Navigates only while the credential screen is still the current destination
    private fun setDestination(resId: Int) {
        val controller = findNavController()
        // A null destination or any other id does nothing, so a repeated Success emission after
        // the first navigation is ignored.
        when (controller.currentDestination?.id) {
            R.id.credential -> controller.navigate(resId)
            else -> Unit
        }
    }
}
