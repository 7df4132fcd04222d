/*
 * Represents one choice in the aviation alert list and is built once per AviationAlertLevel by
 * AviationAlertSelectSettingNode. Its id embeds the level's string form, its label maps each level
 * to a distinct string resource, and apply hands the level to the callback supplied by the owner.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.R
import com.selbenex.pilotkit.model.setting.type.OptionSettingNode
import com.selbenex.pilotkit.model.storage.AviationAlertLevel
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class AviationAlertOptionSettingNode(
    override val isSelected: Boolean,
    private val level: AviationAlertLevel,
    private val onApply: (level: AviationAlertLevel) -> Unit
) : OptionSettingNode {

    override val id: String = "aviation_alert_$level"

    /**
     * The when is used as an expression over the enum, so it must be exhaustive and any new level
     * fails to compile until it gets a label here.
     */
    override val name: LocalizedResource = when (level) {
        AviationAlertLevel.All -> LocalizedResource(R.string.airsense_level_0)
        AviationAlertLevel.Low -> LocalizedResource(R.string.airsense_level_1)
        AviationAlertLevel.Medium -> LocalizedResource(R.string.airsense_level_2)
        AviationAlertLevel.High -> LocalizedResource(R.string.airsense_level_3)
        AviationAlertLevel.VeryHigh -> LocalizedResource(R.string.airsense_level_4)
        AviationAlertLevel.Off -> LocalizedResource(R.string.airsense_level_5)
    }

    override fun apply() {
        onApply(level)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AviationAlertOptionSettingNode) return false

        // level and onApply are not compared directly; the level is reflected through id and name.
        return id == other.id && isSelected == other.isSelected && name == other.name
    }

    override fun hashCode(): Int {
        return id.hashCode() * 31 +
                isSelected.hashCode() * 31 +
                name.hashCode() * 31
    }
}
