/*
 * Hosts the command panel's flight-planning section and switches among the actions, flight plan
 * and setup child fragments. Button clicks only send a focus to the activity-scoped
 * CommandViewModel. Its leftFocus observer then calls setTab, which marks the matching button and
 * shows the matching child by tag, creating it on first use and hiding the others. A second
 * observer on the map touch mode can force focus back to actions, which runs through the same
 * path.
 */
package com.selbenex.pilotshell.ui.commandpanel

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandFlightPlanningBinding
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightActionsFragment
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanFragment
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightSetupFragment

class FlightPlanningFragment : Fragment(R.layout.fragment_command_flight_planning) {

    private var viewBinding: FragmentCommandFlightPlanningBinding? = null

    /**
     * Both view models are scoped to the activity, so focus and flight state are shared beyond
     * this fragment's view.
     */
    private val commandViewModel: CommandViewModel by viewModels(ownerProducer = ::requireActivity)
    private val flightViewModel: FlightPlanViewModel by viewModels(ownerProducer = ::requireActivity)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The buttons never switch tabs themselves; the tab changes only once the leftFocus
        // observer sees the new focus.
        val viewBinding = FragmentCommandFlightPlanningBinding.bind(view).apply {
            actionsButton.onClick {
                commandViewModel.setFocus(UiFocus.Left.CommandPanel.Actions)
            }

            flightPlanButton.onClick {
                commandViewModel.setFocus(UiFocus.Left.CommandPanel.FlightPlan)
            }

            setupButton.onClick {
                commandViewModel.setFocus(UiFocus.Left.CommandPanel.Setup)
            }
        }
        this.viewBinding = viewBinding

        commandViewModel.leftFocus.observe(viewLifecycleOwner) {
            setTab(it.value)
        }

        // The observer's type picks the MapTouchMode overload of setTab.
        commandViewModel.mapTouchMode.observe(viewLifecycleOwner, ::setTab)
    }

    override fun onDestroyView() {
        // Nulling the binding makes setTab skip button updates once the view is gone.
        viewBinding = null
        super.onDestroyView()
    }

    private fun setTab(uiFocus: UiFocus.Left?) {
        viewBinding?.apply {
            actionsButton.isSelected = uiFocus is UiFocus.Left.CommandPanel.Actions
            flightPlanButton.isSelected = uiFocus is UiFocus.Left.CommandPanel.FlightPlan
            setupButton.isSelected = uiFocus is UiFocus.Left.CommandPanel.Setup
        }

        // Focus outside the panel, such as Alerts, gives no tag, so all buttons are deselected and
        // the visible child stays.
        val tag = getTag(uiFocus) ?: return
        val fragment = childFragmentManager.findFragmentByTag(tag)
        // Repeated emissions of the focus that is already showing commit no transaction.
        if (fragment != null && !fragment.isHidden) {
            return
        }

        val tx = childFragmentManager.beginTransaction()
        // Every child is hidden, the target included, and the target is shown again below.
        childFragmentManager.fragments.forEach(tx::hide)

        (fragment ?: createFrag(tag)).also { frag ->
            if (fragment == null) {
                // A child is added only on first use; later switches reuse the same instance and
                // keep its state.
                tx.add(R.id.flightPlanningHost, frag, tag)
            }
            tx.show(frag)
            tx.setReorderingAllowed(true)
            tx.commit()
        }
    }

    private fun getTag(uiFocus: UiFocus.Left?): String? {
        return when {
            uiFocus == UiFocus.Left.CommandPanel.Actions -> FlightActionsFragment.TAG
            uiFocus == UiFocus.Left.CommandPanel.FlightPlan -> {
                // getTag runs before the early return in setTab, so cancelClicked(false) runs on
                // every FlightPlan or Setup emission.
                flightViewModel.cancelClicked(false)
                FlightPlanFragment.TAG
            }
            uiFocus == UiFocus.Left.CommandPanel.Setup -> {
                flightViewModel.cancelClicked(false)
                FlightSetupFragment.TAG
            }
            // Default keeps whichever child is visible and falls back to actions if none is. For
            // example, with the plan visible, the tag is the plan's tag, flightPlanButton is
            // reselected, and setTab then returns early.
            uiFocus == UiFocus.Left.CommandPanel.Default -> {
                val tag =
                    childFragmentManager.fragments.firstOrNull { !it.isHidden }?.tag
                        ?: FlightActionsFragment.TAG
                viewBinding?.apply {
                    when (tag) {
                        FlightActionsFragment.TAG -> {
                            actionsButton.isSelected = true
                        }
                        FlightPlanFragment.TAG -> {
                            flightPlanButton.isSelected = true
                        }
                        else -> {
                            setupButton.isSelected = true
                        }
                    }
                }
                tag
            }
            else -> null
        }
    }

    /**
     * Any tag other than actions or plan builds the setup fragment.
     */
    private fun createFrag(tag: String) =
        when (tag) {
            FlightActionsFragment.TAG -> FlightActionsFragment()
            FlightPlanFragment.TAG -> FlightPlanFragment()
            else -> FlightSetupFragment()
        }

    // Falls back to the actions tab when the map enters a mode other than marker or normal.
    private fun setTab(mapTouchMode: MapTouchMode) {
        // For example, with focus on Setup and a mode that is neither Marker nor Normal, focus
        // moves to Actions. Alerts focus is never overridden.
        if (commandViewModel.leftFocus.value?.value !is UiFocus.Left.Alerts &&
            commandViewModel.leftFocus.value?.value !is UiFocus.Left.CommandPanel.Actions &&
            mapTouchMode !is MapTouchMode.Marker && mapTouchMode !is MapTouchMode.Normal
        ) {
            commandViewModel.setFocus(UiFocus.Left.CommandPanel.Actions)
        }
    }

    companion object {

        val TAG: String = FlightPlanningFragment::class.java.simpleName
    }
}
