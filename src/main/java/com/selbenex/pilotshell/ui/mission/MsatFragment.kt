/*
 * Lets a pilot find a mission by six-character code, view its details, pick a device type and call
 * sign, and join it. Views send user actions (search, add, select, sort, join) to a
 * MissionViewModel scoped to the parent fragment. The fragment observes that view model's LiveData
 * to refresh the add result, call sign, selected mission details, mission list and sort options.
 * Device and sort-key choices are kept locally in lists whose single selected entry is changed by
 * popup clicks. Joining needs a non-blank call sign and a non-empty mission list, and it navigates
 * to the main destination.
 */
package com.selbenex.pilotshell.ui.mission

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ListPopupWindow
import android.widget.Toast
import androidx.core.content.ContextCompat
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
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.ui.HorizontalSeparator
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentFlyBinding
import com.selbenex.pilotshell.model.mission.ViewDeviceType
import com.selbenex.pilotshell.model.mission.ViewOpsMission
import com.selbenex.pilotshell.model.mission.ViewSortKey
import com.selbenex.pilotshell.ui.mission.adapter.DeviceAdapter
import com.selbenex.pilotshell.ui.mission.adapter.MissionAdapter
import com.selbenex.pilotshell.ui.mission.adapter.SortKeyAdapter
import java.util.Date
import com.selbenex.pilotkit.R as KitR

class MsatFragment: Fragment(R.layout.fragment_fly) {

    /**
     * The view model comes from the parent fragment's store, so this fragment shares one instance
     * with anything else scoped to that parent.
     */
    private val viewModel by viewModels<MissionViewModel>({ requireParentFragment() })

    companion object {
        // Formats the selected mission's start and end dates, which are read as epoch milliseconds
        // through Date(Long).
        private val Formatter = DateFormatter("MMM dd, yyyy hh:mm:ssa")
        // Holds a UseCaseMode ordinal. A missing key or missing arguments both give ordinal 0.
        const val ARG_USE_CASE_MODE = "arg_use_case_mode"
    }

    /**
     * Stays true until the first non-empty mission list arrives, so the first item is
     * auto-selected only once.
     */
    private var isFirst = true
    /**
     * Sort key of the previous list emission. A change of key scrolls the list back to the top.
     */
    private var lastSortKey: MissionSortKey? = null
    /**
     * Rebuilt on each sortKey emission. Until the first emission it is empty, so the sort popup
     * shows no entries.
     */
    private var sortKeys = listOf<ViewSortKey>()
    private lateinit var animation: Animation
    /**
     * Exactly one entry is selected at a time: the first one initially, later the one clicked in
     * the device popup. onJoin reads the selection.
     */
    private lateinit var deviceTypes: List<ViewDeviceType>
    private lateinit var useCaseMode: UseCaseMode


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentFlyBinding.bind(view)

        // Shake played on the search field when adding a code fails.
        animation = AnimationUtils.loadAnimation(view.context, R.anim.shake)
        // Large screens (sw600dp) drop Phone and other screens drop Tablet. The first remaining
        // type is preselected and its name is shown on customButton.
        val deviceTypes = if (resources.getBoolean(KitR.bool.is_sw600dp)) {
            DeviceType.entries.filter { it != DeviceType.Phone }
        } else {
            DeviceType.entries.filter { it != DeviceType.Tablet }
        }
        this.deviceTypes = deviceTypes.mapIndexed { index, deviceType -> ViewDeviceType(deviceType, index == 0) }

        useCaseMode = UseCaseMode.fromOrdinal(arguments?.getInt(ARG_USE_CASE_MODE) ?: 0)

        // Add stays disabled until onSearchChange sees exactly six characters.
        binding.addButton.isEnabled = false
        binding.addButton.onClick { onAdd(binding) }
        binding.detailLayout.callSignText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // The trimmed length is used, so a call sign of only spaces counts as empty: "  "
            // gives 0, flags the field and disables join.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = onCallSignChange(binding, s?.trim()?.length ?: 0)

            override fun afterTextChanged(s: Editable?) = Unit
        })
        binding.detailLayout.codeButton.setOnLongClickListener { onLongPressCode(binding) }
        binding.detailLayout.customButton.text = this.deviceTypes[0].deviceType.displayName
        binding.detailLayout.customButton.onClick { showDevices(binding) }
        binding.detailLayout.customLabelText.setText(R.string.mission_device)
        // The type chooser is hidden. Device choice goes through customButton and its popup
        // instead.
        binding.detailLayout.typeButton.visibility = View.GONE
        binding.detailLayout.typeLabelText.visibility = View.GONE
        binding.headingText.setText(
            when (useCaseMode) {
                UseCaseMode.Msat -> R.string.mission_msat_2
                UseCaseMode.ScreenSharing -> R.string.mission_screen_share
                else -> KitR.string.common_unknown
            }
        )
        binding.joinButton.onClick { onJoin(binding) }
        // Tapping a row passes it to viewModel.select, which feeds the mission observer below.
        binding.missionList.adapter = MissionAdapter(viewModel::select)
        binding.missionList.itemAnimator = null
        binding.missionList.addItemDecoration(HorizontalSeparator(KitR.color.gray_n36))
        binding.missionList.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The keyboard is hidden once a fling starts settling, not on every drag.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    binding.searchText.hideKeyboard()
                }
            }
        })
        binding.root.autoHideKeyboard()
        binding.scrollView.autoHideKeyboard()
        binding.searchText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    onSearchChange(binding, s)
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        binding.sortButton.onClick { showSortKeys(binding) }

        // Left means the code was added. Right means it failed; see setAdd.
        viewModel.add.observe(viewLifecycleOwner) { setAdd(binding, it) }
        viewModel.callSign.observe(viewLifecycleOwner) { binding.detailLayout.callSignText.setText(it) }
        viewModel.mission.observe(viewLifecycleOwner) { setMission(binding, it) }
        viewModel.msatMissions.observe(viewLifecycleOwner) { setMissions(binding, it) }
        // Marks only the entry equal to the current key as selected, so the sort popup highlights
        // the active order.
        viewModel.sortKey.observe(viewLifecycleOwner) { sortKey -> sortKeys = MissionSortKey.values.map { ViewSortKey(it, it == sortKey) } }
    }

    private fun onAdd(binding: FragmentFlyBinding) {
        val code = binding.searchText.text.toString()
        // Repeats the six-character rule so no other length reaches viewModel.add.
        if (code.length == 6) {
            viewModel.add(code)
        }
    }

    private fun onCallSignChange(binding: FragmentFlyBinding, length: Int) {
        // The selected state flags an empty call sign. The join rule matches setMissions: a
        // non-empty mission list and a non-blank call sign.
        binding.detailLayout.callSignText.isSelected = length == 0
        binding.joinButton.isEnabled = !viewModel.msatMissions.value?.first.isNullOrEmpty() && length > 0
    }

    private fun onJoin(binding: FragmentFlyBinding) {
        // navigate(mission_to_main) is only attempted from the mission destination, so a repeated
        // tap after leaving it does nothing.
        if (findNavController().currentDestination?.id != R.id.mission) {
            return
        }
        // With no selected device or an unsupported mode, the method returns before any animation
        // or join.
        val deviceType = deviceTypes.firstOrNull { it.isSelected }?.deviceType ?: return
        val missionId = when (useCaseMode) {
            UseCaseMode.Msat -> MissionPilotId.Msat(binding.detailLayout.callSignText.string.trim(), deviceType)
            UseCaseMode.ScreenSharing -> MissionPilotId.ScreenSharing(binding.detailLayout.callSignText.string.trim(), deviceType)
            else -> return
        }
        (binding.joinImage.drawable as? Animatable)?.start()
        // Switches the join button area to its second child, so the animated image shows while
        // navigation starts.
        binding.joinSwitcher.displayedChild = 1
        viewModel.joinMission(missionId)
        findNavController().navigate(R.id.mission_to_main)
    }

    private fun onLongPressCode(binding: FragmentFlyBinding): Boolean {
        val code = binding.detailLayout.codeButton.string
        // Returns true to consume the long press only when a clipboard service was found.
        // Otherwise it returns false and nothing is copied.
        return context?.let { ContextCompat.getSystemService(it, ClipboardManager::class.java) }?.let { clipboard ->
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.mission_code), code))
            Toast.makeText(requireContext(), KitR.string.common_copied, Toast.LENGTH_SHORT).show()
            true
        } ?: false
    }

    private fun onSearchChange(binding: FragmentFlyBinding, code: CharSequence) {
        // For example "AB12" disables Add and "AB12CD" enables it. Every edit, including clearing,
        // also triggers a search.
        binding.addButton.isEnabled = code.length == 6
        binding.searchText.isSelected = false
        viewModel.search(code.toString())
        if (code.isEmpty()) {
            binding.searchText.setStartDrawable(R.drawable.ic_search)
        } else {
            binding.searchText.setStartDrawable(null)
        }
    }

    private fun setAdd(binding: FragmentFlyBinding, result: Either<ViewOpsMission, Unit>) {
        // On success the search text is cleared, which re-enters onSearchChange with "" to restore
        // the icon and reset the search. Then the added mission is selected.
        if (result is Either.Left) {
            binding.searchText.setText(null)
            binding.searchText.hideKeyboard()
            viewModel.select(result.left)
        } else {
            binding.searchText.isSelected = true
            binding.searchText.startAnimation(animation)
        }
    }

    private fun setMission(binding: FragmentFlyBinding, mission: OpsHubMission?) {
        // A null mission leaves the previously shown details in place.
        if (mission == null) {
            return
        }
        binding.detailLayout.codeButton.text = mission.code
        // A null or blank description hides both its label and its text. Notes are handled the
        // same way below.
        binding.detailLayout.descriptionLabelText.visibility = if (mission.description.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.detailLayout.descriptionText.visibility = if (mission.description.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.detailLayout.descriptionText.text = mission.description
        binding.detailLayout.endText.text = mission.endDate?.let { Formatter.format(Date(it)) }
        binding.detailLayout.nameText.text = mission.name
        binding.detailLayout.noteLabelText.visibility = if (mission.notes.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.detailLayout.noteText.visibility = if (mission.notes.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.detailLayout.noteText.text = mission.notes
        binding.detailLayout.startText.text = mission.startDate?.let { Formatter.format(Date(it)) }
    }

    private fun setMissions(binding: FragmentFlyBinding, missions: Pair<List<ViewOpsMission>, MissionSortKey>) {
        // Join is re-evaluated here as well as on call-sign edits, because the list can become
        // empty or non-empty on its own.
        val (items, sortKey) = missions
        binding.joinButton.isEnabled = binding.detailLayout.callSignText.string.trim().isNotEmpty() && items.isNotEmpty()
        (binding.missionList.adapter as? MissionAdapter)?.submitList(items)
        // The first non-empty list selects its first item instead of scrolling. Later, with keys
        // A, B, B, only the switch to B scrolls.
        if (items.isNotEmpty() && isFirst) {
            isFirst = false
            viewModel.select(items[0])
        } else if (sortKey != lastSortKey) {
            // The scroll is delayed 50 ms so submitList can apply the reordered items before the
            // list jumps to position 0.
            binding.missionList.postDelayed({ binding.missionList.scrollToPosition(0)}, 50L)
        }
        lastSortKey = sortKey
    }

    /**
     * The popup is as wide as customButton and anchored to it. A click selects one device entry,
     * updates the button label and closes the popup.
     */
    private fun showDevices(binding: FragmentFlyBinding) {
        val popup = ListPopupWindow(requireContext())
        popup.width = binding.detailLayout.customButton.width
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.anchorView = binding.detailLayout.customButton
        popup.setAdapter(DeviceAdapter(requireContext(), deviceTypes))
        popup.setBackgroundDrawable(requireDrawable(KitR.color.chrome_gray_100))
        popup.setOnItemClickListener { _, _, position, _ ->
            val label = deviceTypes[position].deviceType.displayName
            deviceTypes.forEachIndexed { index, type ->
                type.isSelected = index == position
            }
            binding.detailLayout.customButton.text = label
            popup.dismiss()
        }
        popup.show()
    }

    private fun showSortKeys(binding: FragmentFlyBinding) {
        val popup = ListPopupWindow(requireContext())
        // The popup spans the list layout's width minus spacing_double.
        popup.width = binding.listLayout.width - resources.getDimensionPixelSize(KitR.dimen.spacing_double)
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.anchorView = binding.sortButton
        popup.setAdapter(SortKeyAdapter(requireContext(), sortKeys))
        popup.setBackgroundDrawable(requireDrawable(KitR.color.chrome_gray_100))
        popup.setOnItemClickListener { _, _, position, _ ->
            sortKeys.forEachIndexed { index, type -> type.isSelected = index == position }
            viewModel.sort(sortKeys[position].missionSortKey)
            popup.dismiss()
        }
        popup.show()
    }
}
