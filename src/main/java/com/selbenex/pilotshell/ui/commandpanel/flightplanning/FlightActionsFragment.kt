/*
 * Swaps the child fragment shown in flightActionsHost to match the map touch mode held by the
 * activity-scoped CommandViewModel. onViewCreated installs a mode observer, then commits the
 * chooser screen only on a fresh start. Each later mode value replaces the child through
 * setFlightAction. After recreation, the first value delivered is skipped when a restored child
 * already sits in the host, so that child keeps its state.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.commandpanel.CommandViewModel
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.action.ChooseFlightActionFragment
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.action.HomePointFragment
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.action.LineSearchFragment
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.action.OrbitFragment
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.action.ParallelSearchFragment
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.action.SectorSearchFragment
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.action.SurveyFragment
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.action.WaypointFragment

class FlightActionsFragment : Fragment(R.layout.fragment_command_flight_actions) {

    /**
     * Scoped to the activity, so this fragment reads the same mode as anything else using the
     * activity's CommandViewModel.
     */
    private val viewModel: CommandViewModel by viewModels(ownerProducer = ::requireActivity)

	companion object {
		val TAG: String = FlightActionsFragment::class.java.simpleName
	}
	
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the first delivery after a restore is checked. The flag is cleared then, whether or
        // not a child was found.
        var restoring = savedInstanceState != null
        viewModel.mapTouchMode.observe(viewLifecycleOwner) { state ->
            // The re-delivered mode after recreation matches the restored child, so keep it.
            if (restoring) {
                restoring = false
                if (childFragmentManager.findFragmentById(R.id.flightActionsHost) != null) {
                    return@observe
                }
            }
            when (state) {
                MapTouchMode.HomePoint -> setFlightAction(HomePointFragment())
                MapTouchMode.Normal -> setFlightAction(ChooseFlightActionFragment())
                MapTouchMode.Orbit -> setFlightAction(OrbitFragment())
                MapTouchMode.Survey -> setFlightAction(SurveyFragment())
                MapTouchMode.Waypoint -> setFlightAction(WaypointFragment())
                MapTouchMode.SectorSearch -> setFlightAction(SectorSearchFragment())
                MapTouchMode.LineSearch -> setFlightAction(LineSearchFragment())
                // Both modes share one screen. Modes not listed leave the current child in place.
                MapTouchMode.ParallelSearch, MapTouchMode.GridSearch
                    -> setFlightAction(ParallelSearchFragment())
                else -> {}
            }
        }

        // On restore the fragment manager brings back the previous child itself, and committing
        // here would replace it.
        if (savedInstanceState == null) {
            setFlightAction(ChooseFlightActionFragment())
        }
    }

    /**
     * Each call builds a new transaction that replaces whatever child occupies the host. commit is
     * asynchronous, so the swap runs later on the main thread.
     */
    private fun setFlightAction(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            replace(R.id.flightActionsHost, fragment)
            commit()
        }
    }
}
