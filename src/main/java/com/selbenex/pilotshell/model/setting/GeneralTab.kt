/*
 * Pairs a settings tab with a flag marking it as selected.
 */
package com.selbenex.pilotshell.model.setting

import com.selbenex.pilotkit.model.setting.tab.SettingTab

data class GeneralTab(val settingTab: SettingTab, val isSelected: Boolean)
