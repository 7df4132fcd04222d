package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.hideKeyboard
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

class ParallelSearchFragment : Fragment() {

    // Shared with the hosting activity
    private val viewModel: FlightPlanViewModel by viewModels(ownerProducer = ::requireActivity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset action values when fragment is created
        if (savedInstanceState == null) {
            viewModel.resetActionValues()
        }
    }

    /**
     * Runs again whenever the view is rebuilt, such as after a configuration change or a return
     * from the back stack; the activity-scoped values are cleared only in onCreate.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                DsTheme {
                    ParallelSearchScreen(
                        viewModel = viewModel,
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Touches that no child handles land here. Returning true consumes them, so a tap on empty
        // space closes the keyboard and goes no further.
        view.setOnTouchListener { _, _ -> view.hideKeyboard(); true }
    }
}
