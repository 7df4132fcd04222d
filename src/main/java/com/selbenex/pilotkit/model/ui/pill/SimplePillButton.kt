/*
 * Describes a pill button whose background is chosen once, at construction, from isEnabled.
 */
package com.selbenex.pilotkit.model.ui.pill

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class SimplePillButton(
    override val name: Resource,
    override val priority: Int,
    val isEnabled: Boolean,
    val onTrigger: (Boolean) -> Unit
) : PillButton {

    override val backgroundId = if (isEnabled) R.drawable.bg_button_blue else R.drawable.bg_toggle_corner_all
    override val textColorId = R.color.white

    override fun trigger() {
        // Passes the opposite state: an enabled button sends false. This instance itself stays
        // unchanged.
        onTrigger(!isEnabled)
    }
}
