/*
 * Binds a pill bar item made of a main button and a grid of sub pill views that the button shows
 * or hides. Each sub pill is bound as a SystemPill through the bindPill logic inherited from
 * PillViewHolder. More than four sub pills switch the grid to two 100dp columns, otherwise it is
 * one 50dp column, and at most eight sub pills are shown. A sub pill view is reused across binds
 * while its tag equals the button's name text, and is otherwise replaced by a newly inflated view
 * with a generated id. A click on the main button toggles the grid, triggers the button and asks
 * the adapter to rebind the item.
 */
package com.selbenex.pilotshell.ui.pillbar

import android.view.View
import android.view.ViewGroup
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setLeftPadding
import com.selbenex.pilotkit.common.extension.startDrawable
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.pxToDp
import com.selbenex.pilotkit.model.ui.pill.PillButtonWithOverlay
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemPillExpandableBinding
import com.selbenex.pilotshell.model.pillbar.ExpandablePill
import com.selbenex.pilotshell.model.pillbar.Pill
import com.selbenex.pilotshell.model.pillbar.SystemPill
import kotlin.math.min

class ExpandablePillViewHolder(
        val view: View,
        onClick: (ViewSource) -> Unit
) : PillViewHolder(view, onClick) {

    companion object {
        private const val MAX_SUBPILLS = 8
        private const val SINGLE_COLUMN_WIDTH = 50f
        private const val DOUBLE_COLUMN_WIDTH = 100f
        private const val MAX_SUBPILLS_PER_COLUMN = 4

        /**
         * Returns a width in dp, not pixels, using the same threshold as bind: 5 sub pills give
         * 100f, 4 give 50f.
         */
        fun getWidth(numPills: Int): Float {
            return if (numPills > MAX_SUBPILLS_PER_COLUMN) {
                DOUBLE_COLUMN_WIDTH
            } else {
                SINGLE_COLUMN_WIDTH
            }
        }
    }

    /**
     * Container whose visibility setExpandedVisibility switches.
     */
    private val subPillButtonContainer = view.findViewById<ViewGroup>(R.id.subPillButtonContainer)

    /**
     * Only an ExpandablePill gets the toggle, attached to the binding's expandablePillButton
     * rather than the passed view. Sub pills bound as SystemPill go to the base listener.
     */
    override fun setOnClick(pill: Pill, pillButton: View) {
        if (pill is ExpandablePill) {
            ItemPillExpandableBinding.bind(view).expandablePillButton.onClick {
                // The visibility is taken from the negated flag read before trigger(), while the
                // check below reads isExpanded after trigger() has run.
                setExpandedVisibility(!pill.button.isExpanded)
                pill.button.trigger()
                // Collapsing the pill also closes any overlays opened by its sub pills
                if (!pill.button.isExpanded) {
                    pill.button.subPills.filterIsInstance<PillButtonWithOverlay>().filter { it.isOverlayShowing }.forEach {
                        it.trigger()
                    }
                }
                // Rebinding reapplies visibility from isExpanded and refreshes the sub pills. The
                // call is skipped while the holder has no adapter.
                bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
            }
        } else {
            super.setOnClick(pill, pillButton)
        }
    }

    /**
     * GONE rather than INVISIBLE, so a collapsed container takes no layout space.
     */
    private fun setExpandedVisibility(expanded: Boolean) {
        subPillButtonContainer.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    fun bind(pill: ExpandablePill) {
        bindPill(pill, view, R.id.expandablePillButton)
        setExpandedVisibility(pill.button.isExpanded)

        ItemPillExpandableBinding.bind(view).apply {
            val numSubPills = subPillButtonContainer.childCount
            // When the counts differ, every child is dropped and the loop below inflates them all
            // again. With more than MAX_SUBPILLS sub pills the child count stops at eight and
            // never equals the size, so the container is cleared on each bind.
            if (numSubPills != pill.button.subPills.size) {
                subPillButtonContainer.removeViews(0, subPillButtonContainer.childCount)
            }

            if (pill.button.subPills.size > MAX_SUBPILLS_PER_COLUMN) {
                subPillButtonContainer.columnCount = 2
                val width = DOUBLE_COLUMN_WIDTH.dpToPx(context).toInt()
                subPillButtonContainer.layoutParams.width = width
                expandablePillButton.layoutParams.width = width
                // Example at density 3: the width is 300px and an icon is 72px, so (300 - 72) / 2
                // = 114px, converted to 38dp for the padding helper. This overrides the padding
                // that bindPill set earlier.
                expandablePillButton.startDrawable?.let { drawable ->
                    val drawableWidth = drawable.intrinsicWidth
                    // Center the icon within the widened button
                    expandablePillButton.setLeftPadding(((width - drawableWidth).toFloat() / 2).pxToDp(context))
                }
            } else {
                // No padding is reset here, so the padding bindPill applied stays in place.
                subPillButtonContainer.columnCount = 1
                val width = SINGLE_COLUMN_WIDTH.dpToPx(context).toInt()
                subPillButtonContainer.layoutParams.width = width
                expandablePillButton.layoutParams.width = width
            }

            // Sub pills past the eighth are never shown.
            val subPillCount = min(pill.button.subPills.size, MAX_SUBPILLS)
            for (i in 0 until subPillCount) {
                var subPillButton = subPillButtonContainer.getChildAt(i)
                val pillButton = pill.button.subPills[i]

                // Reuse the existing sub pill view when its tag still matches the button name
                if (subPillButton?.tag == pillButton.name.getText(context)) {
                    // The view's own generated id is passed so that findViewById inside bindPill
                    // returns the view itself.
                    bindPill(pill = SystemPill(button = pillButton), view = subPillButton!!, pillId = subPillButton.id)
                } else {
                    if (subPillButton != null) {
                        subPillButtonContainer.removeView(subPillButton)
                    }
                    subPillButton = subPillButtonContainer.inflate(R.layout.item_subpill).apply {
                        tag = pillButton.name.getText(this@ExpandablePillViewHolder.context)
                        // Each inflated sub pill gets a unique id, so bindPill can look it up by
                        // that id on the view itself.
                        id = View.generateViewId()
                    }
                    // Inserting at index i keeps child order equal to subPills order, which the
                    // getChildAt(i) lookup relies on.
                    subPillButtonContainer.addView(subPillButton, i)
                    bindPill(pill = SystemPill(button = pillButton), view = subPillButton, pillId = subPillButton.id)
                }
            }
        }
    }
}
