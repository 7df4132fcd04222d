/*
 * Immutable UI snapshot of a multi-action setting. Its hand-written equals and hashCode cover all
 * six properties, the same ones the data class would use.
 */
package com.selbenex.pilotkit.model.setting

import androidx.compose.runtime.Immutable

import com.selbenex.pilotkit.model.setting.type.ImageAction
import com.selbenex.pilotkit.model.setting.type.MultiActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

@Immutable
data class BaseMultiActionSettingNode(
    override val id: String,
    override val name: Resource,
    override val isSelected: Boolean,
    override val isEnabled: Boolean,
    override val leftAction: ImageAction?,
    override val actions: List<ImageAction>,
) : MultiActionSettingNode {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // other?.javaClass is null when other is null, so this check also rejects null before the
        // cast.
        if (javaClass != other?.javaClass) return false

        other as BaseMultiActionSettingNode

        if (id != other.id) return false
        if (name != other.name) return false
        if (isSelected != other.isSelected) return false
        if (isEnabled != other.isEnabled) return false
        if (leftAction != other.leftAction) return false
        if (actions != other.actions) return false

        return true
    }

    /**
     * Folds the six properties in declaration order with multiplier 31, so nodes that are equal
     * under equals hash alike. A null leftAction contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + isEnabled.hashCode()
        result = 31 * result + (leftAction?.hashCode() ?: 0)
        result = 31 * result + actions.hashCode()
        return result
    }
}
