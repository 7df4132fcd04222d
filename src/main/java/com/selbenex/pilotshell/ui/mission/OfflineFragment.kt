/*
 * A screen that offers either joining an offline mission or logging out, chosen by the is_iq
 * boolean resource. It shares the parent fragment's MissionViewModel, so its requests act on the
 * parent's state.
 */
package com.selbenex.pilotshell.ui.mission

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentOfflineBinding

class OfflineFragment : Fragment(R.layout.fragment_offline) {
    /**
     * The view model is scoped to the parent fragment, so requireParentFragment throws if this
     * fragment is not nested in one.
     */
    private val viewModel: MissionViewModel by viewModels(ownerProducer = ::requireParentFragment)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the flag is true, only the logout button shows. When it is false, only the offline
        // button shows.
        val isIq = resources.getBoolean(com.selbenex.pilotkit.R.bool.is_iq)
        with(FragmentOfflineBinding.bind(view)) {
            offlineButton.isVisible = !isIq
            offlineButton.onClick {
                // The button is disabled before joining, so a second tap cannot start another join
                // before navigation happens.
                offlineButton.isEnabled = false
                viewModel.joinOfflineMission()
                findNavController().navigate(R.id.mission_to_main)
            }
            logoutButton.isGone = !isIq
            logoutButton.onClick {
                // Logs out through the view model, then navigates to the auth graph.
                viewModel.logout()
                findNavController().navigate(R.id.graph_auth)
            }
        }
    }
}
