/*
 * Shows the sector search screen as a Compose view backed by the FlightPlanViewModel that the
 * hosting activity owns and shares with other screens. A fresh creation clears that model's action
 * values first, then onCreateView passes the same model to SectorSearchScreen inside DsTheme.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

class SectorSearchFragment : Fragment() {

    // Shared with the hosting activity
    private val viewModel: FlightPlanViewModel by viewModels(ownerProducer = ::requireActivity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset action values when fragment is created
        if (savedInstanceState == null) {
            // Skipped when state is being restored, so a recreation after a configuration change
            // keeps values already held in the shared model.
            viewModel.resetActionValues()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed with the
            // view and rebuilt when onCreateView runs again.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                DsTheme {
                    SectorSearchScreen(
                        viewModel = viewModel
                    )
                }
            }
        }
    }
}
