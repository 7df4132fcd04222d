/*
 * Shows the pilot's call sign, flight type, mission or site, and name, each fed by LiveData from a
 * view model scoped to this fragment. onViewCreated binds the layout once, then wires the buttons
 * and observers. Buttons update the call sign, open the leave or logout dialog, or open a flight
 * type picker. Each setter hides its group when the value is null. The picker reads the cached
 * missionTypes list and passes the chosen type back to the view model.
 */
package com.selbenex.pilotshell.ui.systeminfo

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListPopupWindow
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.mission.FlightType
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentSystemsInfoPilotBinding
import com.selbenex.pilotshell.model.mission.ViewFlightType
import com.selbenex.pilotshell.ui.mission.adapter.FlightTypeAdapter

class PilotSystemInfoFragment: Fragment(R.layout.fragment_systems_info_pilot) {

    // Private

    private val viewModel: PilotSystemInfoViewModel by viewModels()

    /**
     * Holds the latest flightTypes emission and starts empty, so a picker opened before the first
     * emission has no rows.
     */
    private var missionTypes: List<ViewFlightType> = listOf()

    override fun
    onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(FragmentSystemsInfoPilotBinding.bind(view)) {
            callSignButton.onClick(viewModel::updateCallSign)
            firstButton.onClick { LeaveDialog().show(childFragmentManager, null) }
            firstText.isSelected = true
            pilotButton.onClick { LogoutDialog().show(childFragmentManager, null) }
            pilotText.isSelected = true
            typeButton.onClick { showFlightTypes(this) }
            // Observers use viewLifecycleOwner, so they stop when the view is destroyed, even if
            // the fragment instance lives on.
            viewModel.callSign.observe(viewLifecycleOwner) {
                setCallSign(this, it)
            }
            viewModel.flightType.observe(viewLifecycleOwner) {
                setFlightType(this, it)
            }
            viewModel.flightTypes.observe(viewLifecycleOwner) {
                missionTypes = it
            }
            viewModel.missionOrSite.observe(viewLifecycleOwner) {
                setMissionOrSite(this, it)
            }
            viewModel.name.observe(viewLifecycleOwner) {
                pilotText.text = it
            }
        }
    }

    private fun
    setCallSign(binding: FragmentSystemsInfoPilotBinding, callSign: String?) {
        with(binding) {
            // A null call sign hides the whole group, label included, and the text is still set to
            // null.
            callSignGroup.visibility = if (callSign != null) View.VISIBLE else View.GONE
            callSignText.text = callSign
        }
    }

    private fun
    setFlightType(binding: FragmentSystemsInfoPilotBinding, type: FlightType?) {
        with(binding) {
            // The text shows the enum-style name of the type, and a null type hides the group.
            typeGroup.visibility = if (type != null) View.VISIBLE else View.GONE
            typeText.text = type?.name
        }
    }

    private fun
    setMissionOrSite(
        binding: FragmentSystemsInfoPilotBinding,
        either: Either<OpsHubMission, DsrSite>?
    ) {
        with(binding) {
            // Left carries a mission and Right a site; the label string changes to match, and null
            // hides both label and text.
            firstGroup.visibility = if (either != null) View.VISIBLE else View.GONE
            either?.let {
                when (it) {
                    is Either.Left -> {
                        firstLabel.text = getText(com.selbenex.pilotkit.R.string.common_mission)
                        firstText.text = it.left.name
                    }
                    is Either.Right -> {
                        firstLabel.text = getText(com.selbenex.pilotkit.R.string.common_site)
                        firstText.text = it.right.name
                    }
                }
            }
        }
    }

    private fun
    showFlightTypes(binding: FragmentSystemsInfoPilotBinding) {
        with(binding) {
            ListPopupWindow(requireContext()).apply {
                // The popup spans the three views side by side, for example 120 + 1 + 200 = 321
                // px, wider than the anchor alone.
                width = callSignButton.width + separator2View.width + typeButton.width
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                anchorView = typeButton
                setAdapter(FlightTypeAdapter(requireContext(), missionTypes))
                setBackgroundDrawable(requireDrawable(com.selbenex.pilotkit.R.color.chrome_gray_100))
                // Only the entry whose index equals the clicked position is sent, so clicking row
                // 2 sends missionTypes[2].flightType. The popup is then dismissed whether or not a
                // match was found.
                setOnItemClickListener { _, _, position, _ ->
                    missionTypes.forEachIndexed { index, type ->
                        if (index == position) {
                            viewModel.setFlightType(type.flightType)
                        }
                    }
                    dismiss()
                }
                show()
            }
        }
    }
}
