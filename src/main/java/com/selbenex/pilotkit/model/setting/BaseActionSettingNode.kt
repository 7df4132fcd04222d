/*
 * Immutable UI snapshot of an action setting; trigger passes the context to the callback that was
 * captured when the snapshot was built.
 */
package com.selbenex.pilotkit.model.setting

import android.content.Context

import androidx.compose.runtime.Immutable

import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.type.Resource

@Immutable
data class BaseActionSettingNode(
    override val id: String,
    override val name: Resource,
    override val isSelected: Boolean,
    override val action: Resource,
    override val isEnabled: Boolean,
    private val onTrigger: (Context) -> Unit
) : ActionSettingNode {
    /**
     * The callback is part of data-class equality, so snapshots built with separate lambdas do not
     * compare equal.
     */
    override fun trigger(context: Context) = onTrigger.invoke(context)
}
