/*
 * A setting node with an action label and an enabled flag, run through trigger with a Context.
 */
package com.selbenex.pilotkit.model.setting.type

import android.content.Context
import com.selbenex.pilotkit.model.ui.resource.type.Resource

interface ActionSettingNode : SettingNode {
    val action: Resource
    val isEnabled: Boolean

    fun trigger(context: Context)
}
