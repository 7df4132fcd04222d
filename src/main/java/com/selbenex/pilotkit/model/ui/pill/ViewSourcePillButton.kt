/*
 * Wraps a ViewSource as a pill button with a fixed style and priority zero. Its label is the
 * source's toString text.
 */
package com.selbenex.pilotkit.model.ui.pill

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ui.resource.StringResource

data class ViewSourcePillButton(
    val source: ViewSource
) : PillButton {

    override val name = StringResource(source)
    override val backgroundId = R.drawable.bg_toggle_corner_all
    override val textColorId = R.color.gray_n70
    override val priority = 0

    /**
     * Tapping does nothing.
     */
    override fun trigger() = Unit
}
