/*
 * Pill button that toggles its own expanded state in place, publishes it through a relay and
 * recomputes its background. It then reports the new state to the callback.
 */
package com.selbenex.pilotkit.model.ui.pill

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.jakewharton.rxrelay3.BehaviorRelay

data class ExpandablePillButton(
    override val name: Resource,
    override val priority: Int,
    val isEnabled: Boolean,
    var isExpanded: Boolean,
    val subPills: List<PillButton>,
    val onTrigger: ((Boolean) -> Unit),
) : PillButton {

    /**
     * Because isExpanded is a constructor property, toggling it changes equals and hashCode.
     */
    private fun expand(expand: Boolean) {
        isExpanded = expand
        expandedState.accept(isExpanded)
        backgroundId = getBackgroundResource()
    }

    /**
     * Picks one of four drawables from the expanded and enabled flags, checking both-true first.
     */
    private fun getBackgroundResource(): Int {
        return if (isExpanded && isEnabled)
            R.drawable.bg_button_blue_corner_none
        else if (isExpanded)
            R.drawable.bg_button
        else if (isEnabled)
            R.drawable.bg_button_blue
        else R.drawable.bg_toggle_corner_all
    }

    /**
     * The relay replays its latest value to new subscribers, starting from the constructor's
     * isExpanded.
     */
    val expandedState = BehaviorRelay.createDefault(isExpanded)

    override var backgroundId: Int = getBackgroundResource()
    override val textColorId: Int = R.color.white

    /**
     * Toggles first, so onTrigger receives the new expanded value.
     */
    override fun trigger() {
        expand(!isExpanded)
        onTrigger(isExpanded)
    }
}
