/*
 * A toggle row that switches AR on or off. Its displayed state is fixed by the constructor, and
 * applying a value writes it to the ArDefault instance fetched through Koin.
 */
package com.selbenex.pilotshell.ar.ui.setting

import com.selbenex.pilotkit.ar.ArDefault
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get

/**
 * A [ToggleSettingNode] to enable/disable AR features.
 *
 * @property isEnabled if AR features should be enabled.
 */
internal class ARToggleSettingNode(
    override val isEnabled: Boolean
) : PilotShellComponent, ToggleSettingNode {

    override val isSelected = false
    override val id = "ar_enabled"
    override val name = LocalizedResource(R.string.settings_augmented_reality_enable)

    /**
     * ArDefault is looked up on each call, not held. isEnabled on this instance stays unchanged
     * after the write.
     */
    override fun apply(value: Boolean) {
        get<ArDefault>().setEnabledByUser(value)
    }

    /**
     * id, name and isSelected are constants, so isEnabled alone tells nodes apart. For example,
     * nodes built with true and with false are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ARToggleSettingNode) return false
        return isEnabled == other.isEnabled
    }

    override fun hashCode(): Int {
        return 31 * isEnabled.hashCode()
    }
}
