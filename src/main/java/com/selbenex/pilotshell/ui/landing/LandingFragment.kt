/*
 * Hosts the landing screen as a Compose view whose content switches on the view model's landing
 * state. A coroutine tied to the view lifecycle turns action ids emitted by the view model into
 * navigation. The activity's splash is dismissed once the state leaves Splash, or after a
 * navigation runs.
 */
package com.selbenex.pilotshell.ui.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.selbenex.pilotkit.model.ui.SplashScreen
import com.selbenex.pilotshell.R
import kotlinx.coroutines.launch

class LandingFragment : Fragment() {

    private val viewModel: LandingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Collect navigation actions from the view model while resumed
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches RESUMED and is cancelled when it
            // drops below, so no navigation is started while the fragment is paused or stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // A null id means no pending action and is ignored.
                viewModel.actionId.collect { actionId ->
                    if (actionId != null) setPostAnimate(actionId)
                }
            }
        }

        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to the
            // fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val landingState by viewModel.landingState.collectAsState()
                val recoveryStatus by viewModel.recoveryStatus.collectAsState()
                val importStatus by viewModel.importStatus.collectAsState()

                if (landingState != LandingState.Splash) {
                    // The safe cast skips hosts that do not implement SplashScreen; the effect
                    // runs once each time this branch enters composition.
                    LaunchedEffect(Unit) { (activity as? SplashScreen)?.dismissSplash() }
                }

                when (landingState) {
                    // Draws nothing, so the activity's splash stays visible.
                    LandingState.Splash -> {}
                    LandingState.MedicRestore -> MedicRestoreScreen(recoveryStatus)
                    LandingState.ProfileImport -> ProfileImportScreen(importStatus)
                }
            }
        }
    }

    private fun setPostAnimate(actionId: Int) {
        // Registration is always navigated to; other actions only from the landing destination.
        if (actionId == R.id.landing_to_register) {
            findNavController().navigate(R.id.landing_to_register)
        } else {
            val currentDestination = findNavController().currentDestination
            // Once navigation has left landing, a repeated emission is dropped instead of
            // navigating from another screen.
            if (currentDestination?.id != R.id.landing) return
            findNavController().navigate(actionId)
        }
        (activity as? SplashScreen)?.dismissSplash()
    }
}
