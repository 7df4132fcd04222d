/*
 * Shows a searchable, sortable list of missions and a detail pane for the selected one, where the
 * pilot enters a call sign, picks a coa and an optional flight type, and joins. All state lives in
 * a MissionViewModel shared with the parent fragment. User input goes into it through search, add,
 * select, sort and joinMission, and its LiveData is rendered back into the views. The coa, flight
 * type and sort key lists are cached in fields so popups can flip selection flags in place and
 * onJoin can read them later. isFirst and lastSortKey carry state between list updates so the
 * first mission is auto-selected once and the list returns to the top only when the sort key
 * changes.
 */
package com.selbenex.pilotshell.ui.mission

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ListPopupWindow
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.R as KitR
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

class FlyFragment : Fragment(R.layout.fragment_fly) {

    /**
     * Scoped to the parent fragment, so this fragment reads and writes the same ViewModel instance
     * as anything else using that parent as owner.
     */
    private val viewModel: MissionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Shake animation played by setAdd on a rejected code; assigned in onViewCreated, so reading
     * it earlier throws.
     */
    private lateinit var animation: Animation

    /**
     * These fields belong to the fragment instance, not its view, so they keep their values if the
     * view is destroyed and recreated.
     */
    private var isFirst = true
    /**
     * Starts null, so the first non-empty list compares unequal to it and counts as a sort change.
     */
    private var lastSortKey: MissionSortKey? = null

    /**
     * Replaced wholesale by the observers; the popups only mutate the isSelected flags of the
     * current elements.
     */
    private var missionCoas = emptyList<ViewCoa>()
    private var missionTypes = emptyList<ViewFlightType>()
    private var sortKeys = emptyList<ViewSortKey>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentFlyBinding.bind(view)

        animation = AnimationUtils.loadAnimation(view.context, R.anim.shake)

        with(binding) {
            // setup
            addButton.isEnabled = false
            addButton.onClick { onAdd(binding) }

            detailLayout.callSignText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Uses the trimmed length, so a call sign of only spaces counts as empty and
                    // keeps Join disabled.
                    onCallSignChange(binding, text?.trim()?.length ?: 0)
                }

                override fun afterTextChanged(s: Editable?) = Unit
            })

            detailLayout.codeButton.setOnLongClickListener { onLongPressCode(binding) }
            detailLayout.customButton.onClick { showCoas(binding) }
            detailLayout.customLabelText.text = getText(R.string.mission_coa)
            detailLayout.typeButton.onClick { showFlightTypes(binding) }
            headingText.text = getText(R.string.mission_fly)
            joinButton.onClick { onJoin(binding) }

            missionList.adapter = MissionAdapter(viewModel::select)
            // Removing the item animator makes list updates and re-sorts apply without change
            // animations.
            missionList.itemAnimator = null
            missionList.addItemDecoration(HorizontalSeparator(KitR.color.gray_n36))
            missionList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(view: RecyclerView, state: Int) {
                    // Hides the keyboard only on a fling (settling), not while the user is still
                    // dragging.
                    if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                        binding.searchText.hideKeyboard()
                    }
                }
            })

            root.autoHideKeyboard()
            scrollView.autoHideKeyboard()

            searchText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    text?.let { onSearchChange(binding, it) }
                }

                override fun afterTextChanged(s: Editable?) = Unit
            })

            sortButton.onClick { showSortKeys(binding) }

            // observe
            viewModel.add.observe(viewLifecycleOwner) { setAdd(binding, it) }
            // setText fires the call sign TextWatcher, so the Join button state is recomputed on
            // each emission.
            viewModel.callSign.observe(viewLifecycleOwner) { binding.detailLayout.callSignText.setText(it) }
            viewModel.coas.observe(viewLifecycleOwner) { setCoas(binding, it) }
            viewModel.flightTypes.observe(viewLifecycleOwner) { setFlightTypes(binding, it) }
            viewModel.flyMissions.observe(viewLifecycleOwner) { setMissions(binding, it) }
            viewModel.mission.observe(viewLifecycleOwner) { setMission(binding, it) }

            // Rebuilds the sort key list with exactly the current key marked, discarding any flags
            // the sort popup set.
            viewModel.sortKey.observe(viewLifecycleOwner) { key ->
                sortKeys = MissionSortKey.values.map { ViewSortKey(it, it == key) }
            }
        }
    }

    private fun onAdd(binding: FragmentFlyBinding) {
        val key = binding.searchText.text.toString()

        // Only a code of exactly six characters, untrimmed, is sent; this matches the add button's
        // enable rule in onSearchChange.
        if (key.length == 6) {
            viewModel.add(key)
        }
    }

    private fun onCallSignChange(binding: FragmentFlyBinding, length: Int) {
        binding.detailLayout.callSignText.isSelected = (length == 0)
        // Reads the list's current value directly; Join needs at least one mission and a non-blank
        // call sign, the same rule setMissions applies.
        binding.joinButton.isEnabled = (viewModel.flyMissions.value?.first?.isNotEmpty() == true) && (length > 0)
    }

    private fun onJoin(binding: FragmentFlyBinding) {
        // Proceeds only while the current destination is the mission screen, so a tap after
        // navigation has already begun does nothing.
        val mission = findNavController().currentDestination?.takeIf { it.id == R.id.mission } ?: return
        val callSign = with(binding.detailLayout.callSignText) { string.trim() }
        // Without a selected coa the join silently does nothing; the flight type may be null and
        // is passed as is.
        val coa = missionCoas.firstOrNull { it.isSelected }?.coa ?: return
        val type = missionTypes.firstOrNull { it.isSelected }?.flightType

        (binding.joinImage.drawable as? Animatable)?.start()
        binding.joinSwitcher.displayedChild = 1

        viewModel.joinMission(MissionPilotId.NativeDrone(callSign, coa, type))

        findNavController().navigate(R.id.mission_to_main)
    }

    /**
     * Returning false when no context or clipboard is available leaves the long press unconsumed;
     * true consumes it.
     */
    private fun onLongPressCode(binding: FragmentFlyBinding): Boolean {
        val code = binding.detailLayout.codeButton.string
        val systemService = context?.let { ContextCompat.getSystemService(it, ClipboardManager::class.java) } ?: return false

        systemService.setPrimaryClip(
            ClipData.newPlainText(
                /* label = */ getString(R.string.mission_code),
                /* text = */ code
            )
        )

        Toast.makeText(requireContext(), KitR.string.common_copied, Toast.LENGTH_SHORT).show()

        return true
    }

    private fun onSearchChange(binding: FragmentFlyBinding, text: CharSequence) {
        binding.addButton.isEnabled = text.length == 6
        // Any edit clears the error state that setAdd sets on a rejected code.
        binding.searchText.isSelected = false

        // Searches on every change, including when the text becomes empty.
        viewModel.search(text.toString())

        if (text.isEmpty()) {
            // The search icon shows only while the field is empty.
            binding.searchText.setStartDrawable(R.drawable.ic_search)
        } else {
            binding.searchText.setStartDrawable(null)
        }
    }

    private fun setAdd(binding: FragmentFlyBinding, either: Either<ViewOpsMission, Unit>) {
        // A Left carries the added mission; a Right means the add failed.
        val mission = (either as? Either.Left)?.left

        // A failed add or a training mission both take the else branch, which marks the field and
        // shakes it. Clearing the text fires onSearchChange with empty text, which resets the
        // search and disables the add button.
        if (mission?.isTraining == false) {
            binding.searchText.setText(null)
            binding.searchText.hideKeyboard()

            // The cast cannot fail here, because a non-null mission implies either was a Left.
            viewModel.select((either as Either.Left).left)
        } else {
            binding.searchText.isSelected = true
            binding.searchText.startAnimation(animation)
        }
    }

    private fun setCoas(binding: FragmentFlyBinding, coas: List<ViewCoa>) {
        // With no selected entry the name is null, which clears the button text.
        val name = coas.firstOrNull { it.isSelected }?.coa?.name

        missionCoas = coas
        binding.detailLayout.customButton.text = name
    }

    private fun setFlightTypes(binding: FragmentFlyBinding, types: List<ViewFlightType>) {
        val name = types.firstOrNull { it.isSelected }?.flightType?.name

        missionTypes = types
        // With no flight types, both the type button and its label are hidden; otherwise both are
        // shown.
        binding.detailLayout.typeButton.visibility = VISIBLE.takeIf { types.isNotEmpty() } ?: GONE
        binding.detailLayout.typeButton.text = name
        binding.detailLayout.typeLabelText.visibility = GONE.takeIf { types.isEmpty() } ?: VISIBLE
    }

    private fun setMission(binding: FragmentFlyBinding, mission: OpsHubMission?) {
        // A null mission leaves the previous details on screen.
        mission ?: return

        with(binding) {
            detailLayout.codeButton.text = mission.code

            detailLayout.descriptionLabelText.visibility = VISIBLE.takeIf { !mission.description.isNullOrBlank() } ?: GONE
            detailLayout.descriptionText.visibility = VISIBLE.takeIf { !mission.description.isNullOrBlank() } ?: GONE
            detailLayout.descriptionText.text = mission.description

            // Dates are treated as epoch milliseconds; a null date clears the text.
            detailLayout.endText.text = mission.endDate?.let { Formatter.format(Date(it)) }
            detailLayout.nameText.text = mission.name

            detailLayout.noteLabelText.visibility = VISIBLE.takeIf { !mission.notes.isNullOrBlank() } ?: GONE
            detailLayout.noteText.visibility = VISIBLE.takeIf { !mission.notes.isNullOrBlank() } ?: GONE
            detailLayout.noteText.text = mission.notes

            detailLayout.startText.text = mission.startDate?.let { Formatter.format(Date(it)) }
        }
    }

    private fun setMissions(binding: FragmentFlyBinding, pair: Pair<List<ViewOpsMission>, MissionSortKey>) {
        val missions = pair.first
        val sortKey = pair.second
        val hasCallSign = binding.detailLayout.callSignText.string.trim().length > 0

        // Applies the same enable rule as onCallSignChange, using this emission's list instead of
        // the LiveData value.
        binding.joinButton.isEnabled = hasCallSign && missions.isNotEmpty()

        (binding.missionList.adapter as? MissionAdapter)?.submitList(missions)

        // Auto-selects the first mission once, on the first non-empty list. That emission never
        // scrolls; later emissions scroll only if the key differs from the previous one.
        if (isFirst && missions.isNotEmpty()) {
            isFirst = false
            viewModel.select(missions[0])
        } else if (sortKey != lastSortKey) {
            // Deferred 50 ms so the scroll runs after this update has been handed to the adapter
            // rather than during it.
            binding.missionList.postDelayed({ binding.missionList.scrollToPosition(0) }, 50)
        }

        // Recorded on every emission, including the one that auto-selects, so a later list with
        // the same key does not scroll.
        lastSortKey = sortKey
    }

    /**
     * The choice is kept only in missionCoas' flags and the button text; it reaches the ViewModel
     * only when onJoin reads it.
     */
    private fun showCoas(binding: FragmentFlyBinding) {
        val popupWindow = ListPopupWindow(requireContext())
        popupWindow.width = WRAP_CONTENT
        popupWindow.height = WRAP_CONTENT
        popupWindow.anchorView = binding.detailLayout.customButton
        popupWindow.setAdapter(CoaAdapter(requireContext(), missionCoas))
        popupWindow.setBackgroundDrawable(requireDrawable(KitR.color.chrome_gray_100))
        popupWindow.setOnItemClickListener { _, _, position, _ ->
            missionCoas.forEachIndexed { index, mc -> mc.isSelected = (index == position) }
            binding.detailLayout.customButton.text = missionCoas[position].coa?.name
            popupWindow.dismiss()
        }
        popupWindow.show()
    }

    private fun showFlightTypes(binding: FragmentFlyBinding) {
        val popupWindow = ListPopupWindow(requireContext())
        popupWindow.width = WRAP_CONTENT
        popupWindow.height = WRAP_CONTENT
        popupWindow.anchorView = binding.detailLayout.typeButton
        popupWindow.setAdapter(FlightTypeAdapter(requireContext(), missionTypes))
        popupWindow.setBackgroundDrawable(requireDrawable(KitR.color.chrome_gray_100))
        popupWindow.setOnItemClickListener { _, _, position, _ ->
            missionTypes.forEachIndexed { index, mt -> mt.isSelected = (index == position) }
            binding.detailLayout.typeButton.text = missionTypes[position].flightType?.name
            popupWindow.dismiss()
        }
        popupWindow.show()
    }

    private fun showSortKeys(binding: FragmentFlyBinding) {
        val popupWindow = ListPopupWindow(requireContext())
        // The popup spans the list layout's width minus a double spacing margin.
        popupWindow.width = binding.listLayout.width - resources.getDimensionPixelSize(KitR.dimen.spacing_double)
        popupWindow.height = WRAP_CONTENT
        popupWindow.anchorView = binding.sortButton
        popupWindow.setAdapter(SortKeyAdapter(requireContext(), sortKeys))
        popupWindow.setBackgroundDrawable(requireDrawable(KitR.color.chrome_gray_100))
        popupWindow.setOnItemClickListener { _, _, position, _ ->
            sortKeys.forEachIndexed { index, sortKey -> sortKey.isSelected = (index == position) }
            viewModel.sort(sortKeys[position].missionSortKey)
            popupWindow.dismiss()
        }
        popupWindow.show()
    }

    private companion object {
        /**
         * The pattern uses a 12-hour clock with an AM/PM marker appended directly after the
         * seconds; one formatter is shared by every instance.
         */
        val Formatter = DateFormatter("MMM dd, yyyy hh:mm:ssa")
    }
}
