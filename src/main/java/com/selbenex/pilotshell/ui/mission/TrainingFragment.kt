/*
 * Shows the training missions held by a view model shared with the parent fragment, and lets the
 * user search them or add one by a six-character code, pick a coa and an optional flight type from
 * popups, and join with a call sign. onViewCreated wires the listeners and LiveData observers. The
 * observers cache the coa, flight-type and sort-key lists in fields that the popups and onJoin
 * read later. Selection is kept in mutable isSelected flags on those cached items, and the popups
 * flip these flags in place. The join button is enabled only while the trimmed call sign is
 * non-empty and the mission list has entries.
 */
package com.selbenex.pilotshell.ui.mission

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ListPopupWindow
import android.widget.Toast

import androidx.core.content.getSystemService
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.autoHideKeyboard
import com.selbenex.pilotkit.common.extension.string
import com.selbenex.pilotkit.common.extension.hideKeyboard
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.model.MissionPilotId
import com.selbenex.pilotkit.model.MissionSortKey
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.ui.HorizontalSeparator
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentFlyBinding
import com.selbenex.pilotshell.model.mission.ViewCoa
import com.selbenex.pilotshell.model.mission.ViewFlightType
import com.selbenex.pilotshell.model.mission.ViewOpsMission
import com.selbenex.pilotshell.model.mission.ViewSortKey
import com.selbenex.pilotshell.ui.mission.adapter.CoaAdapter
import com.selbenex.pilotshell.ui.mission.adapter.FlightTypeAdapter
import com.selbenex.pilotshell.ui.mission.adapter.MissionAdapter
import com.selbenex.pilotshell.ui.mission.adapter.SortKeyAdapter

import java.util.Date

class TrainingFragment : Fragment(R.layout.fragment_fly) {
    /**
     * Because the owner is the parent fragment, other fragments under the same parent get this
     * same view model instance and share its state.
     */
    private val viewModel: MissionViewModel by viewModels({ requireParentFragment() })

    private lateinit var animation: Animation
    /**
     * This field belongs to the fragment, not its view, so once the first mission has been
     * auto-selected a recreated view does not select one again.
     */
    private var isFirst = true

    /**
     * Starts as null, so the first list emission always counts as a sort change, even when it is
     * empty.
     */
    private var lastSortKey: MissionSortKey? = null

    /**
     * The popups and onJoin read these cached lists, and the popups change their isSelected flags
     * directly instead of going through the view model.
     */
    private var missionCoas = listOf<ViewCoa>()
    private var missionTypes = listOf<ViewFlightType>()
    private var sortKeys = listOf<ViewSortKey>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val binder = FragmentFlyBinding.bind(view)

        animation = AnimationUtils.loadAnimation(view.context, R.anim.shake)

        // Stays disabled until onSearchChange sees exactly six characters.
        binder.addButton.isEnabled = false
        binder.addButton.onClick { onAdd(binder) }
        // The length is taken after trimming, so a call sign of only spaces counts as 0 and keeps
        // join disabled.
        binder.detailLayout.callSignText.addTextChangedListener(
            onTextChanged = { s, _, _, _ -> onCallSignChange(binder, s?.trim()?.length ?: 0) },
        )
        binder.detailLayout.codeButton.setOnLongClickListener { onLongPressCode(binder) }
        binder.detailLayout.customButton.onClick { showCoas(binder) }
        binder.detailLayout.customLabelText.setText(R.string.mission_coa)
        binder.detailLayout.typeButton.onClick { showFlightTypes(binder) }
        binder.headingText.setText(R.string.mission_training)
        binder.joinButton.onClick { onJoin(binder) }
        binder.missionList.setAdapter(MissionAdapter { viewModel.select(it) })
        binder.missionList.itemAnimator = null
        binder.missionList.addItemDecoration(HorizontalSeparator(com.selbenex.pilotkit.R.color.gray_n36))
        binder.missionList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int,
                ) {
                    // The keyboard is hidden only when a fling starts settling, not while the user
                    // drags.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        binder.searchText.hideKeyboard()
                    }
                }
            },
        )
        binder.root.autoHideKeyboard()
        binder.scrollView.autoHideKeyboard()
        binder.searchText.addTextChangedListener(
            onTextChanged = { text, _, _, _ -> text?.let { onSearchChange(binder, it) } },
        )
        binder.sortButton.onClick { showSortKeys(binder) }

        viewModel.add.observe(viewLifecycleOwner) { setAdd(binder, it) }
        viewModel.callSign.observe(viewLifecycleOwner) { binder.detailLayout.callSignText.setText(it) }
        viewModel.coas.observe(viewLifecycleOwner) { setCoas(binder, it) }
        viewModel.flightTypes.observe(viewLifecycleOwner) { setFlightTypes(binder, it) }
        viewModel.mission.observe(viewLifecycleOwner) { setMission(binder, it) }
        // Rebuilds one entry per MissionSortKey.values, and only the key the view model currently
        // holds is marked selected.
        viewModel.sortKey.observe(viewLifecycleOwner) {
            sortKeys = MissionSortKey.values.map { key -> ViewSortKey(key, key == it) }
        }
        viewModel.trainingMissions.observe(viewLifecycleOwner) { setMissions(binder, it) }
    }

    private fun onAdd(binder: FragmentFlyBinding) {
        val code = binder.searchText.text.toString()

        // Repeats the six-character rule from onSearchChange, so a click that arrives at another
        // length does nothing.
        if (code.length == 6) {
            viewModel.add(code)
        }
    }

    private fun onCallSignChange(
        binder: FragmentFlyBinding,
        length: Int,
    ) {
        binder.detailLayout.callSignText.isSelected = length == 0
        // Reads the mission list from the first element of the (missions, sortKey) pair, matching
        // the rule in setMissions.
        binder.joinButton.isEnabled =
            viewModel.trainingMissions.value?.first?.isNotEmpty() == true &&
            length > 0
    }

    private fun onJoin(binder: FragmentFlyBinding) {
        // If the controller has already left the mission destination, for example after an earlier
        // join tap, the method returns instead of navigating a second time.
        if (findNavController().currentDestination?.id != R.id.mission) return

        val callSign = binder.detailLayout.callSignText.string.trim()
        // Join stops silently when no coa is selected. The flight type may be null, for instance
        // when the type list is empty and its row is hidden.
        val coa = missionCoas.firstOrNull(ViewCoa::isSelected)?.coa ?: return
        val type = missionTypes.firstOrNull(ViewFlightType::isSelected)?.flightType

        (binder.joinImage.drawable as? Animatable)?.start()
        // Switches to the second child, which holds the animated join image started just above.
        binder.joinSwitcher.displayedChild = 1

        viewModel.joinMission(MissionPilotId.NativeDrone(callSign, coa, type))

        findNavController().navigate(R.id.mission_to_main)
    }

    private fun onLongPressCode(binder: FragmentFlyBinding): Boolean {
        val code = binder.detailLayout.codeButton.string

        // If there is no context or no clipboard service, the chain yields null and the method
        // returns false, so the long press is not consumed and no toast appears.
        context
            ?.getSystemService<ClipboardManager>()
            ?.setPrimaryClip(ClipData.newPlainText(getString(R.string.mission_code), code)) ?: return false

        Toast.makeText(requireContext(), com.selbenex.pilotkit.R.string.common_copied, Toast.LENGTH_SHORT).show()

        return true
    }

    private fun onSearchChange(
        binder: FragmentFlyBinding,
        text: CharSequence,
    ) {
        // The raw, untrimmed length must be exactly 6, so a five-character code plus a space also
        // enables add.
        binder.addButton.isEnabled = text.length == 6
        // Clears the error highlight that setAdd sets after a failed add.
        binder.searchText.isSelected = false
        viewModel.search(text.toString())

        // The search icon shows only while the field is empty.
        if (text.isEmpty()) {
            binder.searchText.setStartDrawable(R.drawable.ic_search)
        } else {
            binder.searchText.setStartDrawable(null)
        }
    }

    private fun setAdd(
        binder: FragmentFlyBinding,
        value: Either<ViewOpsMission, Unit>,
    ) {
        // Only a Left holding a mission whose isTraining is exactly true counts as success. A
        // Right, or a mission with isTraining false or null, leads to the highlight and shake
        // branch.
        val mission = (value as? Either.Left)?.left?.takeIf { it.isTraining == true }

        if (mission == null) {
            binder.searchText.isSelected = true
            binder.searchText.startAnimation(animation)
        } else {
            binder.searchText.setText(null)
            binder.searchText.hideKeyboard()
            viewModel.select(mission)
        }
    }

    private fun setCoas(
        binder: FragmentFlyBinding,
        value: List<ViewCoa>,
    ) {
        missionCoas = value

        // If no coa is marked selected, the button text is set to null.
        binder.detailLayout.customButton.setText(value.firstOrNull(ViewCoa::isSelected)?.coa?.name)
    }

    private fun setFlightTypes(
        binder: FragmentFlyBinding,
        value: List<ViewFlightType>,
    ) {
        missionTypes = value

        binder.detailLayout.typeButton.setText(value.firstOrNull(ViewFlightType::isSelected)?.flightType?.name)
        // An empty type list hides both the type button and its label.
        binder.detailLayout.typeButton.isVisible = value.isNotEmpty()
        binder.detailLayout.typeLabelText.isVisible = value.isNotEmpty()
    }

    private fun setMission(
        binder: FragmentFlyBinding,
        value: OpsHubMission?,
    ) {
        // A null mission leaves the previously shown details in place.
        val mission = value ?: return

        binder.detailLayout.codeButton.setText(mission.code)
        binder.detailLayout.descriptionLabelText.isVisible = !mission.description.isNullOrBlank()
        binder.detailLayout.descriptionText.isVisible = !mission.description.isNullOrBlank()
        binder.detailLayout.descriptionText.setText(mission.description)
        // The date value is passed to Date(long), so it is read as epoch milliseconds. A null date
        // clears the text.
        binder.detailLayout.endText.setText(mission.endDate?.let { formatter.format(Date(it)) })
        binder.detailLayout.nameText.setText(mission.name)
        binder.detailLayout.noteLabelText.isVisible = !mission.notes.isNullOrBlank()
        binder.detailLayout.noteText.isVisible = !mission.notes.isNullOrBlank()
        binder.detailLayout.noteText.setText(mission.notes)
        binder.detailLayout.startText.setText(mission.startDate?.let { formatter.format(Date(it)) })
    }

    private fun setMissions(
        binder: FragmentFlyBinding,
        value: Pair<List<ViewOpsMission>, MissionSortKey>,
    ) {
        // Destructures the pair that trainingMissions emits.
        val (missions, sortKey) = value

        // This uses the trimmed call-sign length, as onCallSignChange does.
        binder.joinButton.isEnabled =
            binder.detailLayout.callSignText.string.trim().isNotEmpty() &&
            missions.isNotEmpty()

        (binder.missionList.adapter as? MissionAdapter)?.submitList(missions)
        // Example: the first emission is empty with key A. isFirst stays true, and since A differs
        // from the null lastSortKey the list scrolls to the top. The next emission has three
        // missions, so missions[0] is selected and no scroll happens. A later emission with key B
        // scrolls to the top.
        if (isFirst && missions.isNotEmpty()) {
            isFirst = false

            viewModel.select(missions[0])
        } else if (sortKey != lastSortKey) {
            // The scroll is posted to run 50 ms later instead of being called directly.
            binder.missionList.postDelayed({ binder.missionList.scrollToPosition(0) }, 50)
        }

        // Saved on every emission, so a scroll happens only when the key actually changes.
        lastSortKey = sortKey
    }

    private fun showCoas(binder: FragmentFlyBinding) {
        val popup = ListPopupWindow(requireContext())

        popup.width = ListPopupWindow.WRAP_CONTENT
        popup.height = ListPopupWindow.WRAP_CONTENT
        popup.anchorView = binder.detailLayout.customButton
        popup.setAdapter(CoaAdapter(requireContext(), missionCoas))
        popup.setBackgroundDrawable(requireDrawable(com.selbenex.pilotkit.R.color.chrome_gray_100))
        // Selection changes only the local flags and the button text. The view model is not told,
        // and onJoin later reads the flags.
        popup.setOnItemClickListener { _, _, position, _ ->
            missionCoas.forEachIndexed { index, coa -> coa.isSelected = index == position }
            binder.detailLayout.customButton.setText(missionCoas[position].coa.name)

            popup.dismiss()
        }
        popup.show()
    }

    private fun showFlightTypes(binder: FragmentFlyBinding) {
        val popup = ListPopupWindow(requireContext())

        popup.width = ListPopupWindow.WRAP_CONTENT
        popup.height = ListPopupWindow.WRAP_CONTENT
        popup.anchorView = binder.detailLayout.typeButton
        popup.setAdapter(FlightTypeAdapter(requireContext(), missionTypes))
        popup.setBackgroundDrawable(requireDrawable(com.selbenex.pilotkit.R.color.chrome_gray_100))
        // Same pattern as the coa popup. A type whose flightType is null sets the button text to
        // null.
        popup.setOnItemClickListener { _, _, position, _ ->
            missionTypes.forEachIndexed { index, type -> type.isSelected = index == position }
            binder.detailLayout.typeButton.setText(missionTypes[position].flightType?.name)

            popup.dismiss()
        }
        popup.show()
    }

    private fun showSortKeys(binder: FragmentFlyBinding) {
        val popup = ListPopupWindow(requireContext())

        // The popup is as wide as the list layout minus the spacing_double dimension.
        popup.width = binder.listLayout.width - resources.getDimensionPixelSize(com.selbenex.pilotkit.R.dimen.spacing_double)
        popup.height = ListPopupWindow.WRAP_CONTENT
        popup.anchorView = binder.sortButton
        popup.setAdapter(SortKeyAdapter(requireContext(), sortKeys))
        popup.setBackgroundDrawable(requireDrawable(com.selbenex.pilotkit.R.color.chrome_gray_100))
        // The local flags change first. viewModel.sort then updates the sortKey observer, which
        // rebuilds sortKeys from the view model's key.
        popup.setOnItemClickListener { _, _, position, _ ->
            sortKeys.forEachIndexed { index, type -> type.isSelected = index == position }

            viewModel.sort(sortKeys[position].missionSortKey)

            popup.dismiss()
        }
        popup.show()
    }

    companion object {
        /**
         * One formatter is shared by all instances. It uses a 12-hour clock with the AM/PM marker
         * placed right after the seconds, with no space.
         */
        private val formatter = DateFormatter("MMM dd, yyyy hh:mm:ssa")
    }
}
