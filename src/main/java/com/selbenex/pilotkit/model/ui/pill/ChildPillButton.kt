/*
 * Immutable pill button whose background follows isEnabled. Triggering reports the toggled state
 * to the callback without changing this instance.
 */
package com.selbenex.pilotkit.model.ui.pill

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class ChildPillButton(
    override val name: Resource,
    override val priority: Int,
    val isEnabled: Boolean,
    val onTrigger: ((Boolean) -> Unit),
) : PillButton {

    override val backgroundId = if (isEnabled) R.drawable.bg_button_blue_corner_none else R.drawable.bg_button
    override val textColorId: Int = R.color.white

    /**
     * Passes the opposite of isEnabled, for example false when currently enabled.
     */
    override fun trigger() = onTrigger(!isEnabled)
}
