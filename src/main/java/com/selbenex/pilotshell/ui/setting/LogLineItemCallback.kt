package com.selbenex.pilotshell.ui.setting

import androidx.recyclerview.widget.DiffUtil
import com.selbenex.pilotkit.model.log.LogLine

internal object LogLineItemCallback : DiffUtil.ItemCallback<LogLine>() {
    /**
     * Log lines have no id: each line is its own item, and equal level and text need no rebind.
     */
    override fun areItemsTheSame(first: LogLine, second: LogLine) = first === second
    override fun areContentsTheSame(first: LogLine, second: LogLine) =
        first.level == second.level && first.text == second.text
}
