/*
 * Runs a go-now action panel whose buttons drive a view model shared with the parent fragment. The
 * view model's validity state picks what the go button does, its building state enables or
 * disables both buttons, and cancel calls stop. The binding exists only between onViewCreated and
 * onDestroyView.
 */
package com.selbenex.pilotshell.ui.gonow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentGoNowActionBinding

class GoNowActionFragment : Fragment() {

    private var binding: FragmentGoNowActionBinding? = null
    /**
     * Scoped to the parent fragment so that sibling fragments under it share this state;
     * requireParentFragment throws if there is no parent fragment.
     */
    private val viewModel: GoNowViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_go_now_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentGoNowActionBinding.bind(view)
        binding?.apply {
            // Runs on each validity change, so the go button's action follows the latest value.
            viewModel.isValidGoAction.observe(viewLifecycleOwner) { isValidGoAction ->
                switchGoNowAction(isValidGoAction)
            }

            viewModel.isBuildingMissions.observe(viewLifecycleOwner) {
                // While missions are building, both buttons are disabled: true gives isEnabled
                // false.
                val isEnabled = !it
                goNowBtn.isEnabled = isEnabled
                cancelBtn.isEnabled = isEnabled
            }

            cancelBtn.onClick {
                viewModel.stop()
            }
        }
    }

    override fun onDestroyView() {
        // Cleared so the destroyed view is not kept; after this, binding?.run in switchGoNowAction
        // does nothing.
        binding = null
        super.onDestroyView()
    }

    /**
     * Makes the go button start the mission when the action is valid,
     * otherwise makes it post an invalid action warning.
     */
    private fun switchGoNowAction(isValidGoAction: Boolean) {
        binding?.run {
            goNowBtn.run {
                if (isValidGoAction) onClick { viewModel.play() }
                else onClick { viewModel.postInvalidActionWarning() }
            }
        }
    }
}
