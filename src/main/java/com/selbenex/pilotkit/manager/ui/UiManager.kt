/*
 * Exposes the settings tabs, tab hosts and pill buttons as streams. Implementations can supply an
 * overlay fragment.
 */
package com.selbenex.pilotkit.manager.ui

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.setting.tab.SettingTabHost
import com.selbenex.pilotkit.model.ui.pill.PillButton
import io.reactivex.rxjava3.core.Observable

interface UiManager : Destroyable {

    val settingTabs: Observable<out Collection<SettingTab>>
    val settingTabHosts: Observable<Map<Int, SettingTabHost>>
    val pillButtons: Observable<out Collection<PillButton>>

    /**
     * Returns null unless an implementation overrides it, which callers must treat as no overlay.
     */
    fun createOverlayFragment(): Fragment? {
        return null
    }

}
