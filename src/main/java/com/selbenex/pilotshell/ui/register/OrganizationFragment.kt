/*
 * Hosts the organization step of registration in a Compose view and moves the user on once the
 * shared view model reports an organization result. The view model is scoped to the register nav
 * graph, so other screens in that graph see the same state. Composition waits until partner status
 * emits, then shows the time-desync dialog and the organization screen. onViewCreated observes the
 * organization result and navigates to credential entry for a basic response or to device setup
 * for a success.
 */
package com.selbenex.pilotshell.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.selbenex.pilotkit.model.auth.OrganizationResponse
import com.selbenex.pilotkit.ui.IntentLauncher
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.alert.TimeDesyncErrorDialog

class OrganizationFragment : Fragment() {

    private val viewModel: RegisterViewModel by navGraphViewModels(R.id.graph_register)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree lifecycle is destroyed, so it lives as
            // long as the fragment's view and not the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Nothing renders until isPartnered emits a non-null value; the initial null makes
                // the content block return early.
                val isPartnered = viewModel.isPartnered.subscribeAsState(null).value ?: return@setContent
                val variant = AppVariant.get(context = LocalContext.current, isPartnered)
                TimeDesyncErrorDialog()
                OrganizationScreen(
                    appVariant = variant,
                    onCancelClicked = ::onCancel,
                    intentLauncher = requireActivity() as IntentLauncher,
                    viewModel = viewModel
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.organization.observe(viewLifecycleOwner) { organization: OrganizationResponse? ->
            setOrganization(organization ?: return@observe)
        }
    }

    private fun onCancel() {
        // With nothing beneath this screen on the back stack, cancel closes the activity instead
        // of popping an empty stack.
        if (findNavController().previousBackStackEntry == null) {
            requireActivity().finish()
        } else {
            findNavController().popBackStack()
        }
    }

    private fun setDestination(destinationId: Int) {
        findNavController().apply {
            // Only navigate while this screen is still the current destination
            if (currentDestination?.id == R.id.organization) {
                navigate(destinationId)
            }
        }
    }

    private fun setOrganization(organization: OrganizationResponse) {
        // Any other response type is ignored and leaves the user on this screen.
        when (organization) {
            is OrganizationResponse.Basic -> {
                return setDestination(R.id.organization_to_credential)
            }
            is OrganizationResponse.Success -> {
                return setDestination(R.id.organization_to_device)
            }
            else -> return
        }
    }
}
