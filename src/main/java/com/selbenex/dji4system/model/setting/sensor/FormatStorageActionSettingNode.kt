/*
 * Defines a confirm action entry for formatting storage. Its name shows the storage type and used
 * space, and trigger runs the supplied onTrigger callback without using the context.
 */
package com.selbenex.dji4system.model.setting.sensor

import android.content.Context
import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * Triggers storage formatting on [action].
 */
internal class FormatStorageActionSettingNode(
    storageState: DpsStorageState,
    private val onTrigger: () -> Unit
): ActionSettingNode {
    override val isSelected = false

    override val id = "storage_confirm"

    /**
     * The label is built once from storageState, so it reflects the state given at construction.
     */
    override val name: Resource = FormatStorageResource(storageState)

    override val action = LocalizedResource(R.string.common_confirm)

    override val isEnabled = true

    override fun trigger(context: Context) {
        onTrigger()
    }

    /**
     * Any two instances are equal and share one hash code, regardless of their storage state.
     */
    override fun equals(other: Any?): Boolean = this === other || other is FormatStorageActionSettingNode

    override fun hashCode(): Int = 31
}
