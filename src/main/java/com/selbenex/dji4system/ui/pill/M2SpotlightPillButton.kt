/*
 * Defines a pill button that shows the M2 spotlight's on/off state and light temperature, and
 * toggles the light when pressed. The state is fixed at construction, so showing a change means
 * building a new button.
 */
package com.selbenex.dji4system.ui.pill

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.selbenex.dji4system.model.accessory.M2Spotlight
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

class M2SpotlightPillButton(
    private val spotlight: M2Spotlight,
    val isEnabled: Boolean,
    val temperature: M2Spotlight.Temperature
) : PillButton {

    override val name =
        LocalizedIconResource(R.drawable.ic_accessory_spotlight, R.string.spotlight, true)
    override val priority = 1

    @DrawableRes
    override val backgroundId: Int = if (!isEnabled) {
        R.drawable.bg_toggle_corner_all
    } else if (temperature == M2Spotlight.Temperature.Normal) {
        R.drawable.bg_button_blue
    } else if (temperature == M2Spotlight.Temperature.Warm) {
        R.drawable.bg_button_yellow
    } else {
        R.drawable.bg_button_red
    }

    @ColorRes
    override val textColorId = R.color.white

    /**
     * Requests the opposite of the state captured at construction, not a freshly read state.
     */
    override fun trigger() {
        spotlight.setEnabled(!isEnabled).execute()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is M2SpotlightPillButton) return false
        return spotlight == other.spotlight &&
                isEnabled == other.isEnabled &&
                temperature == other.temperature
    }

    /**
     * Combines the same three fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = 31 * spotlight.hashCode()
        result += 31 * isEnabled.hashCode()
        result += 31 * temperature.hashCode()
        return result
    }
}
