package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

/**
 * Shows the flight actions that can be added to the plan. Picking one goes through the shared view
 * model, which switches the map touch mode and so the panel.
 */
class ChooseFlightActionFragment : Fragment() {

    // Shared with the hosting activity
    private val viewModel: FlightPlanViewModel by viewModels(ownerProducer = ::requireActivity)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            ChooseFlightActionScreen(viewModel = viewModel)
        }
    }
}
