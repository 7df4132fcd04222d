/*
 * Combines the Destroyable, SettingHost and SettingTab contracts into one type, and holds the
 * "priority" key as a constant.
 */
package com.selbenex.pilotkit.model.setting.tab

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.setting.host.SettingHost

interface SettingTabHost : Destroyable, SettingHost, SettingTab {
    companion object {
        const val PRIORITY_KEY: String = "priority"
    }
}
