/*
 * Hosts the pilot selection screen of the auth graph as Compose content and moves the user on from
 * it according to state in a shared AuthViewModel. Nothing is drawn until both the partnered flag
 * and the auth state have a value. Navigation effects fire only while the current destination is
 * still R.id.pilot, so each state change leads to at most one move away. The biometrics model is
 * given the hosting activity from onViewCreated until onDestroyView.
 */
package com.selbenex.pilotshell.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.auth.AppUpdateCheckState
import com.selbenex.pilotshell.model.auth.AuthState
import com.selbenex.pilotshell.ui.alert.TimeDesyncErrorDialog

class PilotFragment : Fragment() {

    /**
     * Scoped to the graph_auth navigation graph, so this instance is shared with the graph's other
     * destinations and outlives this fragment's view.
     */
    private val viewModel by navGraphViewModels<AuthViewModel>(R.id.graph_auth)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = requireContext().let { context ->
        ComposeView(context).apply {

            // Dispose of the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {

                val isPartnered by viewModel.isPartnered.subscribeAsState(null)
                // The subscription starts at null, so the screen stays empty until the first
                // emission; the non-null assertion below depends on this guard.
                isPartnered ?: return@setContent

                val appVariant = AppVariant.get(LocalContext.current, isPartnered!!)
                val authState by viewModel.authState.observeAsState()
                authState ?: return@setContent

                val pilots by viewModel.pilots.subscribeAsState(null)

                // An empty Optional is the starting value, and only a Prompt value opens the
                // update dialog.
                val updateCheckState by viewModel.appUpdateCheckState
                    .subscribeAsState(Optional())

                val updateStateValue = updateCheckState.value
                if (updateStateValue is AppUpdateCheckState.Prompt) {
                    AppUpdateDialog(
                        variant = stringResource(appVariant.nameId),
                        state = updateStateValue
                    ) {
                        // Acknowledging passes along the pilot carried by the prompt state.
                        viewModel.acknowledgeUpdate(updateStateValue.pilot)
                    }
                }
                TimeDesyncErrorDialog()

                HandleNavigation(authState!!, pilots)

                // Only a RefreshPilot state preselects a pilot; every other state leaves the
                // selection null.
                val refreshPilot = (authState as? AuthState.RefreshPilot)?.pilot

                // The registration and removal handlers navigate only from R.id.pilot, so a second
                // tap after the screen has already moved away does not try the action from the
                // wrong destination.
                PilotProfileScreen(
                    appVariant = appVariant,
                    selectedPilot = refreshPilot,
                    pilots = pilots.orEmpty(),
                    imageLoader = viewModel.imageLoader,
                    biometricsUnavailable = viewModel.biometricsModel
                        .biometricsUnavailable.subscribeAsState(false).value,
                    onProfileClicked = remember(viewModel) {
                        (viewModel::checkAppUpdates)
                    },
                    onRegistrationClicked = {
                        if (findNavController().currentDestination?.id == R.id.pilot)
                            findNavController().navigate(R.id.pilot_to_register)
                    },
                    onRemovePilotClicked = { args ->
                        if (findNavController().currentDestination?.id == R.id.pilot)
                            findNavController().navigate(R.id.pilot_to_remove, args)
                    }
                )
            }
        }
    }

    @Composable
    private fun HandleNavigation(
        authState: AuthState,
        pilots: List<Pilot>?
    ) {
        // Keyed on authState, so the effect runs again for each new state value.
        LaunchedEffect(authState) {
            if (findNavController().currentDestination?.id != R.id.pilot) {
                return@LaunchedEffect
            }
            // Failure opens the deactivate screen with the organisation name and pilot id, and
            // other states leave navigation unchanged.
            when (authState) {
                is AuthState.Success ->
                    if (authState.remainingDays < 10) {
                        // The bundle key is the property name "orgName". With 9 remaining days
                        // this branch goes to the expiry screen, while 10 or more goes straight to
                        // the PIN screen.
                        findNavController().navigate(
                            R.id.pilot_to_expire, bundleOf(
                                Pilot::orgName.name to authState.pilot.orgName.value
                            )
                        )
                    } else {
                        findNavController().navigate(R.id.pilot_to_pin)
                    }

                is AuthState.Failure ->
                    findNavController().navigate(
                        R.id.pilot_to_deactivate, bundleOf(
                            Pilot::orgName.name to authState.pilot.orgName.value,
                            "pilotId" to authState.pilot.id
                        )
                    )

                else -> {
                    // NO-OP
                }
            }
        }

        if (pilots != null)
            // Keyed on emptiness rather than the list itself, so it restarts only when the list
            // switches between empty and non-empty. A null list, not yet loaded, is never treated
            // as empty.
            LaunchedEffect(pilots.isEmpty()) {
                if (findNavController().currentDestination?.id != R.id.pilot) {
                    return@LaunchedEffect
                }
                if (pilots.isEmpty()) {
                    findNavController().navigate(R.id.pilot_to_register)
                }
            }

        // A LoggedIn status moves on to the mission screen.
        val pilotStatus by viewModel.status.observeAsState()
        LaunchedEffect(pilotStatus) {
            if (findNavController().currentDestination?.id != R.id.pilot) {
                return@LaunchedEffect
            }
            if (pilotStatus is PilotStatus.LoggedIn) {
                findNavController().navigate(R.id.pilot_to_mission)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Gives the biometrics model the activity it works with while the view exists.
        viewModel.biometricsModel.attachedActivity = requireActivity()
    }

    override fun onDestroyView() {
        // Cleared before the view is torn down so the longer-lived view model keeps no reference
        // to the activity.
        viewModel.biometricsModel.attachedActivity = null
        super.onDestroyView()
    }
}
