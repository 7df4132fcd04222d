package com.selbenex.pilotshell.ui.pillbar

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentPillbarBinding
import com.selbenex.pilotshell.model.pillbar.ExpandablePill
import com.selbenex.pilotshell.model.pillbar.PillWithOverlay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import com.selbenex.pilotkit.model.ui.pill.PillButtonWithOverlay

class PillbarFragment : Fragment(R.layout.fragment_pillbar) {

    private var viewBinding: FragmentPillbarBinding? = null

    private val viewModel by viewModels<PillbarViewModel>()
    private val rxDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = PillAdapter(viewModel::swapPrimaryInactive)
        with(FragmentPillbarBinding.bind(view)) {
            pillList.adapter = adapter
            // No animation runs when notifyItemChanged rebinds pills closed by another pill.
            pillList.itemAnimator = null
            viewBinding = this
        }
        viewModel.pills.observe(viewLifecycleOwner) { pillList ->
            adapter.submitList(pillList)
            val expandablePills = pillList.filterIsInstance<ExpandablePill>()
            // drop the subscriptions of the previous pill list before subscribing to the new pills
            rxDisposable.clear()
            // accumulated end padding of the expandable pills handled so far
            var rightPadding = 0F
            // first handle pillbar overlays
            val buttonsWithOverlays = pillList
                .filterIsInstance<PillWithOverlay>()
                // first handle any regular button overlays
                .map { 0F to it.button }
                // when dealing with expandable pills, we have to take the trigger order into account here, which makes this code a bit whacky
                .plus(
                    expandablePills
                        // reverse the order to take into account the trigger order
                        .reversed()
                        .flatMap { pill ->
                            // whenever a pill gets triggered by the user, we want to untrigger any other pills that have been triggered
                            rxDisposable += pill.button.expandedState
                                .filter { it }
                                .subscribe {
                                    // close any other open pills
                                    val otherOpenPills = expandablePills.filter { it != pill && it.button.isExpanded }
                                    for (openPill in otherOpenPills) {
                                        // Only true emissions pass the filter, so closing a pill
                                        // here does not start another round of closing.
                                        openPill.button.trigger()
                                        // notify the changes for the adapter, since we just updated the state of this pill!
                                        adapter.notifyItemChanged(pillList.indexOf(openPill))
                                    }
                                }
                            // keep track of the "full pill" size, because the sub pills will overlay themselves above this pill
                            rightPadding += (getRightPadding(pill) + 8F).dpToPx(view.context)
                            // Each expandable pill adds its own width plus 8dp to the running
                            // total before its sub pills are paired, so the pill's own width is
                            // always included in its sub pills' offset. Because the list is
                            // reversed, the last pill gets the smallest offset. For example,
                            // widths of 40dp and 60dp (last) give 68dp for the last pill's sub
                            // pills and 68 + 48 = 116dp for the earlier one, each step converted
                            // to px.
                            pill.button.subPills
                                .filterIsInstance<PillButtonWithOverlay>()
                                .map { rightPadding to it }
                        }
                )
            if (buttonsWithOverlays.isNotEmpty()) {
                handlePillOverlays(buttonsWithOverlays)
            } else {
                removePillOverlays()
            }
        }
        viewModel.primarySource.observe(viewLifecycleOwner) { source ->
            setPillbar(source)
        }
    }

    override fun onDestroyView() {
        viewBinding = null
        // clear() rather than dispose() keeps the composite usable when a new view subscribes
        // again.
        rxDisposable.clear()
        super.onDestroyView()
    }

    private fun getRightPadding(pill: ExpandablePill) =
        ExpandablePillViewHolder.getWidth(pill.button.subPills.size)

    private fun handlePillOverlays(buttonMarginPairs: List<Pair<Float, PillButtonWithOverlay>>) {
        viewBinding?.pillBarOverlay?.let { container ->
            if (buttonMarginPairs.any { (_, button) -> button.isOverlayShowing }) {
                // the padding of the pill showing its overlay is applied as the end margin of the overlay container
                val (pillEndPadding, newOverlay) = buttonMarginPairs.first { it.second.isOverlayShowing }
                // The overlay name text doubles as the fragment tag, so two overlays with equal
                // names count as the same overlay and the second is never shown.
                val newTag = newOverlay.name.getText(requireContext()).toString()
                if (container.getFragment<Fragment?>()?.tag == newTag) {
                    // already showing this one
                    return
                }
                // The margin is set before the commit so the new overlay is placed at its pill's
                // end offset.
                container.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    updateMarginsRelative(end = pillEndPadding.toInt())
                }
                childFragmentManager.commit {
                    replace(R.id.pillBarOverlay, newOverlay.overlayFragment, newTag)
                }
            } else {
                removePillOverlays()
            }
        }
    }

    private fun removePillOverlays() {
        viewBinding?.pillBarOverlay?.let { container ->
            childFragmentManager.commit {
                container.getFragment<Fragment?>()?.let { remove(it) }
            }
        }
    }

    fun setPillbar(source: ViewSource) {
        // Committing after the state is saved throws, so the change is skipped instead.
        if (isStateSaved) {
            return
        }

        // Only a video source whose sensor control offers a pillbar fragment fills the container;
        // any other source empties it.
        val newLeftSensorPillbarFragment = (source as? ViewSource.Video)?.sensor?.control?.pillbarFragment
        if (newLeftSensorPillbarFragment != null) {
            childFragmentManager.commit {
                replace(
                    R.id.pillBarContainer,
                    newLeftSensorPillbarFragment,
                )
            }
        } else {
            childFragmentManager.findFragmentById(R.id.pillBarContainer)?.let {
                childFragmentManager.commit {
                    remove(it)
                }
            }
        }
    }
}
