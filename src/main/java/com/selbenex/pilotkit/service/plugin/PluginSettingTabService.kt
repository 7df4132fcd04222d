package com.selbenex.pilotkit.service.plugin

import com.selbenex.pilotkit.model.plugin.SystemPlugin
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import io.reactivex.rxjava3.core.Observable

/**
 * Call register at startup, before relying on getSettingTabs, so the internal state holding the
 * setting tabs is initialized.
 */
interface PluginSettingTabService {
    /**
     * This is an Observable that when subscribed to will emit a collection of setting tabs.
     */
    val settingTabs: Observable<out Collection<SettingTab>>

    /**
     * This method should be called at startup in order to initialize internal state to register setting tabs.
     */
    fun register(systemPlugin: SystemPlugin)
}
