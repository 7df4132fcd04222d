/*
 * Hosts the command panel. Two buttons ask the activity-scoped CommandViewModel to change the left
 * UI focus. Each focus change it emits selects the matching button and shows the matching child
 * fragment. Child fragments are created once per tag and are then hidden or shown rather than
 * replaced.
 */
package com.selbenex.pilotshell.ui.commandpanel

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandPanelBinding

/** Container for displaying command panel fragment based on current [UiFocus.Left] */
internal class CommandPanelFragment : Fragment(R.layout.fragment_command_panel) {

    /**
     * Scoped to the activity rather than this fragment, so focus state is shared through the
     * activity.
     */
    private val viewModel: CommandViewModel by viewModels({ requireActivity() })
    /**
     * Set only between onViewCreated and onDestroyView; setTab returns early while it is null.
     */
    private var viewBinding: FragmentCommandPanelBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentCommandPanelBinding.bind(view).apply {
            flightPlanningButton.isEnabled = false
            flightPlanningButton.onClick { viewModel.setFocus(UiFocus.Left.CommandPanel.Setup) }
            opsCenterButton.onClick { viewModel.setFocus(UiFocus.Left.CommandPanel.OpsCenter) }

            viewBinding = this
        }

        // it.value is null when the focus has no left part, and setTab then does nothing.
        viewModel.leftFocus.observe(viewLifecycleOwner) { setTab(it.value) }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    private fun setTab(left: UiFocus.Left?) {
        if (left != null) {
            val binding = viewBinding ?: return
            val tag = left.getTag()
            // Any left focus other than OpsCenter selects the flight planning button, matching the
            // fallback in getTag.
            binding.flightPlanningButton.isSelected = left !is UiFocus.Left.CommandPanel.OpsCenter
            binding.opsCenterButton.isSelected = left is UiFocus.Left.CommandPanel.OpsCenter

            val currentFragment = childFragmentManager.findFragmentByTag(tag)
            // A visible fragment with this tag means the tab is already showing, so no transaction
            // is made.
            if (currentFragment == null || currentFragment.isHidden) {
                val transaction = childFragmentManager.beginTransaction()
                // Hides every child first, so only the target is visible after the commit.
                childFragmentManager.fragments.forEach { transaction.hide(it) }

                val fragment = currentFragment ?: tag.createFrag()
                // Added only the first time; later it is found by tag and reused, keeping its
                // state across tab switches.
                if (currentFragment == null) transaction.add(R.id.commandPanelHost, fragment, tag)
                transaction.show(fragment)

                transaction.setReorderingAllowed(true)
                transaction.commit()
            }
        }
    }

    private fun UiFocus.Left.getTag() = when (this) {
        UiFocus.Left.CommandPanel.OpsCenter -> OpsCenterFragment.TAG
        else -> FlightPlanningFragment.TAG
    }

    private fun String.createFrag(): Fragment = when (this) {
        OpsCenterFragment.TAG -> OpsCenterFragment()
        else -> FlightPlanningFragment()
    }
}
