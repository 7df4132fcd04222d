/*
 * Shows the mission operation menu. Each row either opens a child screen through the parent
 * MissionFragment, calls an action on the shared MissionViewModel, or leaves the mission flow
 * through the navigation controller. The view model's LiveData decides which rows are enabled and
 * whether the last-mission row appears. The binding exists only between onViewCreated and
 * onDestroyView, so callbacks reach views through a nullable reference.
 */
package com.selbenex.pilotshell.ui.mission

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentOperationBinding
import com.selbenex.pilotshell.model.mission.LastOpsMission

class OperationFragment : Fragment(R.layout.fragment_operation) {

    /**
     * Scoped to the parent fragment, so this fragment and its parent share one view model
     * instance; requireParentFragment throws if there is no parent.
     */
    private val viewModel: MissionViewModel by viewModels({ requireParentFragment() })

    private var viewBinding: FragmentOperationBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentOperationBinding.bind(view).apply {
            flyLayout.onClick {
                navigate(FlyFragment())
            }

            lastLayout.onClick {
                onLastMission()
            }

            lastText.isSelected = true

            msatLayout.onClick {
                viewModel.launchIq(requireActivity())
            }

            screenshareLayout.onClick {
                navigate(
                    fragment = MsatFragment(),
                    args = bundleOf(
                        "arg_use_case_mode" to UseCaseMode.ScreenSharing.ordinal
                    )
                )
            }

            remoteLayout.onClick {
                navigate(RemoteFragment())
            }

            trainingLayout.onClick {
                navigate(TrainingFragment())
            }
        }

        viewModel.isMsatEnabled.observe(viewLifecycleOwner) { enabled ->
            viewBinding?.msatLayout?.setState(enabled)
        }

        viewModel.isRemoteEnabled.observe(viewLifecycleOwner) { enabled ->
            setRemoteEnabled(enabled)
        }

        viewModel.isScreenSharingEnabled.observe(viewLifecycleOwner) { enabled ->
            viewBinding?.screenshareLayout?.setState(enabled)
        }

        viewModel.lastMission.observe(viewLifecycleOwner) { mission ->
            setLastMission(mission)
        }
    }

    override fun onDestroyView() {
        // Clearing the binding makes late observer or click callbacks reach a null binding and do
        // nothing.
        viewBinding = null
        super.onDestroyView()
    }

    private fun navigate(fragment: Fragment, args: Bundle? = null) {
        // Passing null clears any arguments the fragment already had.
        fragment.arguments = args
        val parentFragment = parentFragment
        // If the parent is not a MissionFragment, the click does nothing.
        if (parentFragment is MissionFragment) {
            parentFragment.navigate(fragment)
        }
    }

    private fun onLastMission() {
        // Dims and disables the row before joining, so it cannot be tapped again while leaving.
        viewBinding?.lastLayout.setState(false)
        viewModel.joinLastMission()
        // Uses the navigation graph instead of the parent's navigate, so this leaves the mission
        // screens.
        findNavController().navigate(R.id.mission_to_main)
    }

    private fun setLastMission(mission: LastOpsMission?) {
        viewBinding?.let { binding ->
            if (mission != null) {
                binding.lastText.text = getString(
                    R.string.misison_last_detail,
                    mission.hubMission.name,
                    mission.callSign,
                    mission.deviceType.displayName
                )
                binding.lastLayout.visibility = View.VISIBLE
            } else {
                // A null mission hides the whole row rather than showing empty text.
                binding.lastLayout.visibility = View.GONE
            }
        }
    }

    private fun setRemoteEnabled(enabled: Boolean) {
        viewBinding?.remoteLayout?.setState(
            resources.getBoolean(com.selbenex.pilotkit.R.bool.is_dsr_enabled) && enabled
        )
    }

    // Dims and disables the view when it is not available
    private fun View?.setState(isEnabled: Boolean) = this?.apply {
        // For example, false gives half opacity and a disabled view; a null receiver is skipped.
        alpha = if (isEnabled) 1.0f else 0.5f
        this.isEnabled = isEnabled
    }
}
