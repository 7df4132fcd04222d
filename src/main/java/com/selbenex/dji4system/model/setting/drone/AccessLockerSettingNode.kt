/*
 * Settings row shown while the aircraft is access-locked. Triggering it opens AccessLockerDialog
 * through the UI service, which is the same dialog the alert's unlock action opens.
 */
package com.selbenex.dji4system.model.setting.drone

import android.content.Context
import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.ui.drone.AccessLockerDialog
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.service.ui.UiService

internal class AccessLockerSettingNode(override val id: String, override val isSelected: Boolean) :
    ActionSettingNode, DpsComponent {

    /**
     * The row is always actionable.
     */
    override val isEnabled: Boolean = true
    override val name: LocalizedResource = LocalizedResource(R.string.access_title)
    override val action: LocalizedResource = LocalizedResource(R.string.access_unlock)

    override fun trigger(context: Context) {
        // Resolved from the current drone scope, falling back to the root scope
        (scopeHolder.scope.get()?.get<UiService>()
            ?: getKoin().rootScope.get<UiService>()).setDialog(AccessLockerDialog::class.java)
    }

    /**
     * Equality ignores id and compares only isSelected, so any two nodes with the same selection
     * count as equal; hashCode uses only isSelected to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessLockerSettingNode) return false

        return isSelected == other.isSelected
    }

    override fun hashCode(): Int {
        return isSelected.hashCode() * 31
    }
}
