/*
 * A toggle node for the obstacle radar setting that holds only the selected and enabled flags and
 * passes the chosen Boolean straight to the onApply callback given by its creator.
 */
package com.selbenex.dji4system.model.setting.obstacle

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

/**
 * 障害物レーダー設定のSettingNode
 *
 * @param isSelected: 現在選択されているか
 * @param isEnabled: 有効か
 * @param onApply: 実行
 */
internal class ObstacleRadarSettingNode(
    override val isSelected: Boolean,
    override val isEnabled: Boolean,
    private val onApply: (Boolean) -> Unit,
) : ToggleSettingNode {
    override val id = "obstacle_radar"
    override val name = LocalizedResource(R.string.obstacle_radar)
    override fun apply(value: Boolean) {
        onApply(value)
    }

    /**
     * Equality compares only the two flags, so nodes with different onApply callbacks count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObstacleRadarSettingNode) return false

        if (isSelected != other.isSelected) return false
        if (isEnabled != other.isEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is (isSelected hash + isEnabled hash) * 31, built from the same two flags that
        // equals compares.
        var result = isSelected.hashCode() * 31
        result += isEnabled.hashCode() * 31
        return result
    }
}
