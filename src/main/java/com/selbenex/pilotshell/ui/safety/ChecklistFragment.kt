/*
 * Shows one checklist's items under a title and a styled count of required items still open. The
 * SafetyViewModel is shared with the parent fragment, so taps in the list go to setCompleted on
 * the same model the parent uses. The checklist LiveData emits a pair: the checklist, which may be
 * null, and its items. On each emission the item list goes to the adapter and is also used to
 * rebuild both header texts.
 */
package com.selbenex.pilotshell.ui.safety

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.model.checklist.Checklist
import com.selbenex.pilotkit.ui.HorizontalSeparator
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentChecklistBinding
import com.selbenex.pilotshell.model.systeminfo.ViewChecklistItem

class ChecklistFragment : Fragment(R.layout.fragment_checklist) {
    /**
     * Scoping to requireParentFragment means this fragment must be hosted as a child fragment, or
     * the lookup throws.
     */
    private val viewModel: SafetyViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val checklistAdapter = ChecklistAdapter(viewModel::setCompleted)

        val binding = FragmentChecklistBinding.bind(view)
        binding.itemList.adapter = checklistAdapter
        binding.itemList.addItemDecoration(HorizontalSeparator())

        // Selecting the TextView lets marquee ellipsizing scroll a long title, if the layout sets
        // it.
        binding.titleText.isSelected = true

        viewModel.checklist.observe(viewLifecycleOwner) { checklistPair ->
            checklistAdapter.submitList(checklistPair.second)
            setChecklist(binding, checklistPair.first, checklistPair.second)
        }
    }

    private fun setChecklist(
        binding: FragmentChecklistBinding,
        checklist: Checklist?,
        items: List<ViewChecklistItem>
    ) {
        val spannable = SpannableStringBuilder()

        // Remaining item count text
        run {
            val colorSpan = ForegroundColorSpan(getColor(com.selbenex.pilotkit.R.color.gray_n70))
            // Arguments run left to right, so the start is the length before append and the end is
            // the length after, and the span covers exactly the appended text.
            spannable.setSpan(colorSpan, spannable.length, spannable.append(getText(R.string.safety_remaining_1)).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val countColorSpan = ForegroundColorSpan(getColor(com.selbenex.pilotkit.R.color.white))
            // Saves where the count text starts so that the white span can be applied once the
            // plural text has been appended.
            val colorStart = spannable.length
            val boldSpan = StyleSpan(Typeface.BOLD)

            // Only items that are required and not completed count: three required items with one
            // done, plus two open optional ones, gives 2.
            val count = items.count { !it.isCompleted && it.item.isRequired }
            // count both selects the plural form and fills the format argument.
            spannable.setSpan(boldSpan, spannable.length, spannable.append(resources.getQuantityString(R.plurals.safety_items, count, count)).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(countColorSpan, colorStart, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val suffixColorSpan = ForegroundColorSpan(getColor(com.selbenex.pilotkit.R.color.gray_n70))
            spannable.setSpan(suffixColorSpan, spannable.length, spannable.append(getText(R.string.safety_remaining_2)).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        binding.remainingText.text = spannable

        // Title text
        binding.titleText.text = resources.getQuantityString(R.plurals.safety_name, items.size, checklist?.name?.value ?: getString(R.string.safety_checklist), items.size)
    }
}
