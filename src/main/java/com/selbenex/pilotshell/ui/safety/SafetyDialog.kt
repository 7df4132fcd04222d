/*
 * Dialog that lists safety tabs and mounts the fragment for the selected one in tabContainer. A
 * tab click goes to the view model, which publishes a new tab list. The observer then refreshes
 * the adapter and swaps in the selected tab's fragment. The view model is owned by this dialog, so
 * child fragments reach it through requireParentFragment.
 */
package com.selbenex.pilotshell.ui.safety

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogGeneralBinding
import com.selbenex.pilotshell.model.systeminfo.SafetyTab

class SafetyDialog :
    AbstractDialog(
        R.layout.dialog_general,
        com.selbenex.pilotkit.R.dimen.dialog_width_wide,
        R.dimen.setting_height
    ) {

    private val viewModel: SafetyViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter =
            SafetyTabAdapter { viewModel.setTab(it) }

        with(DialogGeneralBinding.bind(view)) {

            tabList.adapter = adapter

            viewModel.tabs.observe(viewLifecycleOwner) {
                adapter.submitList(it)
                // With no selected tab the container keeps its current child; every emission with
                // a selection rebuilds the child, even for the same tab.
                it.firstOrNull { it.isSelected }?.also(::setSafetyTab)
            }
        }
    }

    private fun setSafetyTab(safetyTab: SafetyTab) {

        // This when has no else, so it must cover every SafetyTab subtype; a new subtype needs a
        // branch here.
        val fragment: Fragment = when (safetyTab) {
            is SafetyTab.Flight -> ChecklistFragment()
            is SafetyTab.Frat -> FratFragment()
        }

        childFragmentManager.beginTransaction().apply {
            // Replace drops the previous tab's fragment, keeping one child in the container.
            replace(R.id.tabContainer, fragment)
            commit()
        }
    }
}
