/*
 * Lists log lines in a RecyclerView, diffing submitted lists with LogLineItemCallback and
 * inflating one row layout for every item.
 */
package com.selbenex.pilotshell.ui.setting

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.model.log.LogLine
import com.selbenex.pilotshell.R

internal class LogLineAdapter : ListAdapter<LogLine, LogLineViewHolder>(
    LogLineItemCallback
) {

    public var onChange: (() -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = LogLineViewHolder(parent.inflate(R.layout.item_log))

    override fun onBindViewHolder(holder: LogLineViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Runs after each submitted list is applied, so the callback sees the adapter already holding
     * the new lines.
     */
    override fun onCurrentListChanged(previous: List<LogLine>, current: List<LogLine>) {
        onChange?.invoke()
    }
}
