/*
 * Shows a Compose mission selector inside a fragment that shares its view model with the parent
 * fragment. Three LiveData values from that view model feed the screen. The MSAT and
 * screen-sharing callbacks build an MsatFragment with a use-case mode ordinal and pass it to the
 * parent MissionFragment. Joining the last mission goes through the navigation controller instead.
 */
package com.selbenex.pilotshell.ui.mission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotshell.R

class OperationIqFragment : Fragment() {

    /**
     * Scoped to the parent fragment, so nested siblings share this instance; requireParentFragment
     * throws if there is no parent.
     */
    private val viewModel: MissionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, not to window
            // detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val lastMission by viewModel.lastMission.observeAsState()
                // The screen gets false until the LiveData first emits.
                val enableMsat by viewModel.isMsatEnabled.observeAsState(false)
                val enableScreenSharing by viewModel.isScreenSharingEnabled.observeAsState(false)

                MissionSelectorIqScreen(
                    mission = lastMission,
                    isMsatEnabled = enableMsat,
                    isScreenSharingEnabled = enableScreenSharing,
                    onMsatClicked = {
                        navigate(MsatFragment(), bundleOf("arg_use_case_mode" to UseCaseMode.Msat.ordinal))
                    },
                    onScreenShareClicked = {
                        navigate(MsatFragment(), bundleOf("arg_use_case_mode" to UseCaseMode.ScreenSharing.ordinal))
                    },
                    onJoinLastMissionClicked = ::onLastMission,
                )
            }
        }
    }

    private fun navigate(fragment: Fragment, args: Bundle? = null) {
        fragment.arguments = args
        // When the parent is not a MissionFragment, the prepared fragment is dropped and nothing
        // happens.
        val missionFragment = parentFragment as? MissionFragment ?: return
        missionFragment.navigate(fragment)
    }

    fun onLastMission() {
        // Only act while the mission destination is the current one
        if (findNavController().currentDestination?.id != R.id.mission) {
            return
        }

        // The join starts before the navigation action runs.
        viewModel.joinLastMission()

        findNavController().navigate(R.id.mission_to_main)
    }
}
