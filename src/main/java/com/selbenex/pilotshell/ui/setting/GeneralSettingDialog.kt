/*
 * Shows a settings dialog with a scrollable list of tabs beside a container that holds one
 * fragment per tab. The view model publishes the selected tab together with the full tab list, and
 * each emission refreshes the list and switches fragments in the child fragment manager. Tapping a
 * list entry goes back to the view model, which emits the next state. Hold-to-scroll buttons move
 * the list and appear only when its content is taller than the list.
 */
package com.selbenex.pilotshell.ui.setting

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.onHold
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogGeneralBinding
import com.selbenex.pilotshell.model.setting.GeneralTab

class GeneralSettingDialog : AbstractDialog(
    R.layout.dialog_general,
    com.selbenex.pilotkit.R.dimen.dialog_width_wide,
    R.dimen.setting_height
) {
    companion object {
        const val SETTING_ID = "setting"
        const val TAB_INDEX = "tab"
    }

    /**
     * The factory receives the dialog's arguments, which may be null.
     */
    private val viewModel: GeneralSettingViewModel by viewModels {
        GeneralSettingViewModel.Factory(arguments)
    }
    private lateinit var adapter: GeneralTabAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = GeneralTabAdapter { viewModel.navigateTo(it) }
        val binding = DialogGeneralBinding.bind(view)
        // While held, each step scrolls the list 100 pixels.
        binding.downButton.onHold {
            binding.tabList.smoothScrollBy(0, 100)
        }
        binding.upButton.onHold {
            binding.tabList.smoothScrollBy(0, -100)
        }
        binding.tabList.adapter = adapter
        binding.tabList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // RecyclerView also calls onScrolled with zero deltas after a layout pass.
                // Visibility is updated only then, and posted, so the scroll range and height are
                // read after layout has settled.
                if (dy == 0) {
                    recyclerView.post {
                        val scrollRange = binding.tabList.computeVerticalScrollRange()
                        // Scroll buttons are only shown when the list doesn't fit
                        binding.downButton.visibility =
                            if (scrollRange > binding.tabList.height) View.VISIBLE else View.GONE
                        binding.upButton.visibility =
                            if (scrollRange > binding.tabList.height) View.VISIBLE else View.GONE
                    }
                }
            }
        })

        viewModel.tabs.observe(viewLifecycleOwner) { (tab, tabs) ->
            setSettingTab(tab, tabs)
        }
    }

    private fun setSettingTab(tab: SettingTab, tabs: List<GeneralTab>) {
        // The list is submitted even when the early return below skips the fragment change.
        adapter.submitList(tabs)
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        // Each tab's id is also its fragment tag, so this finds the fragment made on an earlier
        // selection.
        val fragment = fm.findFragmentByTag(tab.id)
        val tabIds = tabs.map { it.settingTab.id }.toHashSet()
        transaction.setReorderingAllowed(true)
        val targetFragment: Fragment
        if (fragment == null) {
            targetFragment = tab.createSettingFragment().apply {
                // Passes the dialog's SETTING_ID on to the new fragment, keeping any arguments it
                // already has.
                this@GeneralSettingDialog.arguments?.getString(SETTING_ID)?.let { id ->
                    arguments = (arguments ?: Bundle()).apply {
                        putString(SETTING_ID, id)
                    }
                }
            }
            transaction.add(R.id.tabContainer, targetFragment, tab.id)
        } else if (fragment.isHidden) {
            targetFragment = fragment
            transaction.show(fragment)
        } else {
            // The selected fragment is already visible, so nothing needs committing.
            return
        }
        // Example: with tabs A and B listed and B selected, A is hidden. A leftover fragment
        // tagged C is removed.
        for (f in fm.fragments) {
            if (f.tag in tabIds) {
                if (targetFragment != f) {
                    transaction.hide(f)
                }
            } else {
                transaction.remove(f)
            }
        }
        transaction.commit()
    }
}
