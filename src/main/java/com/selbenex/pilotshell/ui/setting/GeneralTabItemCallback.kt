package com.selbenex.pilotshell.ui.setting

import androidx.recyclerview.widget.DiffUtil
import com.selbenex.pilotshell.model.setting.GeneralTab

internal object GeneralTabItemCallback : DiffUtil.ItemCallback<GeneralTab>() {
    /**
     * Tabs match by their setting tab's id, so a selection change rebinds the row.
     */
    override fun areItemsTheSame(first: GeneralTab, second: GeneralTab) =
        first.settingTab.id == second.settingTab.id
    override fun areContentsTheSame(first: GeneralTab, second: GeneralTab) = first == second
}
