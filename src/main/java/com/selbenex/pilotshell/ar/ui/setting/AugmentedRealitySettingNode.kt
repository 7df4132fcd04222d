/*
 * The root setting node for the augmented reality tab, with no parent and a single toggle child
 * built from the user's enabled flag. Equality follows the child list, so two roots match exactly
 * when their toggles carry the same flag.
 */
package com.selbenex.pilotshell.ar.ui.setting

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotshell.R

/**
 * Represents an AR setting tab.
 *
 * @param enabledByUser if augmented reality is enabled by the user.
 */
internal class AugmentedRealitySettingNode(enabledByUser: Boolean) : ParentSettingNode {

    override val isSelected = false
    override val parent = null
    override val id = "augmentedReality"
    override val name = LocalizedIconResource(
        drawableId = R.drawable.ic_augmented_reality,
        stringId = R.string.settings_augmented_reality,
        iconOnly = true
    )
    /**
     * The flag passes straight to ARToggleSettingNode. For example, false yields a toggle showing
     * AR as disabled.
     */
    override val children: List<SettingNode> = listOf(ARToggleSettingNode(enabledByUser))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AugmentedRealitySettingNode) return false
        return children == other.children
    }

    override fun hashCode(): Int {
        return 31 * children.hashCode()
    }
}
