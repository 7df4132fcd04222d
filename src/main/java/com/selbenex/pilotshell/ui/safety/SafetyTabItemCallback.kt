/*
 * Tells DiffUtil how to compare tabs: an equal index means the same item, and contents match only
 * when the two tabs are equal as a whole.
 */
package com.selbenex.pilotshell.ui.safety

import androidx.recyclerview.widget.DiffUtil
import com.selbenex.pilotshell.model.systeminfo.SafetyTab

internal object SafetyTabItemCallback : DiffUtil.ItemCallback<SafetyTab>() {
    override fun areItemsTheSame(first: SafetyTab, second: SafetyTab) = first.index == second.index
    override fun areContentsTheSame(first: SafetyTab, second: SafetyTab) = first == second
}
