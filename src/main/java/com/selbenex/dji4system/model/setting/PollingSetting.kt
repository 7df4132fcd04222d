/*
 * Marks a setting that exposes a `poll()` refresh hook.
 */
package com.selbenex.dji4system.model.setting

import com.selbenex.pilotkit.model.setting.type.Setting

interface PollingSetting : Setting {

    fun poll()
}
