/*
 * Shows alerts in a RecyclerView and mirrors state from an AlertViewModel that is shared through
 * the parent fragment. onViewCreated sets up the adapter, separators and buttons, then observes
 * three LiveData values that feed setAlerts, setGroupVisible and the hide switch. The binding is
 * held only between onViewCreated and onDestroyView, so every update returns early once it is
 * null.
 */
package com.selbenex.pilotshell.ui.alert

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setCheckedQuietly
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.ui.HorizontalSeparator
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentAlertBinding

class AlertFragment : Fragment(R.layout.fragment_alert) {

    /**
     * Scoped to the parent fragment, so other children of that parent get the same AlertViewModel
     * instance.
     */
    private val viewModel: AlertViewModel by viewModels(ownerProducer = ::requireParentFragment)
    private var viewBinding: FragmentAlertBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewBinding = FragmentAlertBinding.bind(view)
        viewBinding.run {
            alertList.adapter = AlertAdapter(
                transparentColor = getColor(com.selbenex.pilotkit.R.color.transparent),
                redColor = getColor(com.selbenex.pilotkit.R.color.red_30),
            )
            // With no item animator, new lists appear at once rather than animating each changed
            // row.
            alertList.itemAnimator = null
            alertList.addItemDecoration(
                HorizontalSeparator(
                    style = HorizontalSeparator.Style.Bottom,
                ),
            )
            clearButton.onClick { viewModel.clearHistoric() }
            dismissAlertButton.onClick { viewModel.setFocused(false) }
        }

        // Stored after setup so that the observers registered below find a ready binding.
        this.viewBinding = viewBinding

        with(viewModel) {
            alerts.observe(viewLifecycleOwner) { setAlerts(it) }
            alertsVisible.observe(viewLifecycleOwner) { setGroupVisible(it) }
            hideNonCritical.observe(viewLifecycleOwner) {
                this@AlertFragment.viewBinding?.hideSwitch?.setCheckedQuietly(it, viewModel::hideNonCritical)
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so later LiveData or external calls see null and do nothing.
        viewBinding = null
        super.onDestroyView()
    }

    private val alertAdapter get() = (viewBinding?.alertList?.adapter as? AlertAdapter)

    internal fun setAlerts(alerts: List<Alert>) {
        val viewBinding = viewBinding ?: return
        (viewBinding.alertList.adapter as? AlertAdapter)?.submitList(alerts)
        viewBinding.alertList.scrollToPosition(0)
        // While the group is hidden this is skipped; setGroupVisible recomputes both views from
        // the adapter's item count when it is shown.
        if (viewBinding.alertGroup.isVisible) {
            with(viewBinding) {
                clearAlertLayout.isVisible = alerts.isNotEmpty()
                emptyAlertText.isVisible = alerts.isEmpty()
            }
        }
    }

    internal fun setGroupVisible(visible: Boolean) {
        val viewBinding = viewBinding ?: return
        with(viewBinding) {
            alertGroup.isVisible = visible
            // Example: visible with 3 items shows the clear layout and hides the empty text. With
            // no AlertAdapter, null == 0 is false, so both stay hidden.
            clearAlertLayout.isVisible = visible && (alertAdapter?.itemCount ?: 0) > 0
            emptyAlertText.isVisible = visible && alertAdapter?.itemCount == 0
        }
    }
}
