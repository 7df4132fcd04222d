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

class LineSearchFragment : Fragment() {

    // Shared with the hosting activity so the flight plan state is common to all panels
    private val viewModel: FlightPlanViewModel by viewModels(ownerProducer = ::requireActivity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity-scoped model outlives this fragment, so action values are reset when the
        // fragment is first created; a recreated view keeps the values being edited.
        if (savedInstanceState == null) {
            viewModel.resetActionValues()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed rather than kept alive with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                DsTheme {
                    LineSearchScreen(viewModel = viewModel)
                }
            }
        }
    }
}
