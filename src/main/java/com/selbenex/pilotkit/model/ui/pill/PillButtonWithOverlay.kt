/*
 * Pill button holding an overlay fragment. Its background depends on the enabled and
 * rounded-corner flags, and its trigger asks an optional callback to flip overlay visibility.
 */
package com.selbenex.pilotkit.model.ui.pill

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class PillButtonWithOverlay(
    val id: String,
    override val name: Resource,
    override val priority: Int,
    val isOverlayShowing: Boolean,
    val isEnabled: Boolean,
    val overlayFragment: Fragment,
    private val roundedCorners: Boolean = false,
    val onTrigger: ((Boolean) -> Unit)? = null
) : PillButton {
    /**
     * Enabled selects the colour and roundedCorners the shape. For example, enabled without
     * rounded corners gives bg_button_blue_corner_none.
     */
    override val backgroundId = when {
        isEnabled && roundedCorners -> R.drawable.bg_button_blue
        isEnabled -> R.drawable.bg_button_blue_corner_none
        roundedCorners -> R.drawable.bg_toggle_corner_all
        else -> R.drawable.bg_button
    }

    override val textColorId = R.color.white

    /**
     * Without a callback this does nothing, and isOverlayShowing itself is never changed here.
     */
    override fun trigger() {
        onTrigger?.invoke(!isOverlayShowing)
    }
}
