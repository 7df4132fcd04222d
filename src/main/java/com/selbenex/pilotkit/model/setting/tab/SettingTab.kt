/*
 * A settings tab that has an id, a display name and a priority, and builds the fragment that shows
 * it.
 */
package com.selbenex.pilotkit.model.setting.tab

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.model.ui.resource.type.Resource

interface SettingTab {
    fun createSettingFragment(): Fragment

    val id: String
    val name: Resource
    val priority: Int
}
