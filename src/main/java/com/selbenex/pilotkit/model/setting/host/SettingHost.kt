/*
 * Contract for a source of a live settings list, with a way to re-push the current list and
 * optional polling control.
 */
package com.selbenex.pilotkit.model.setting.host

import com.selbenex.pilotkit.model.setting.type.Setting
import io.reactivex.rxjava3.core.Observable

interface SettingHost {
    val settings: Observable<out List<Setting>>
    fun reemitSettings()
    fun enablePolling(enabled: Boolean) {
        // No-op by default
    }
}
