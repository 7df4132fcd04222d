/*
 * Binds one log line to a row and colors its text by the line's level.
 */
package com.selbenex.pilotshell.ui.setting

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.model.log.LogLevel
import com.selbenex.pilotkit.model.log.LogLine
import com.selbenex.pilotshell.R

internal class LogLineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val lineText: TextView by lazy {
        view.findViewById(R.id.lineText)
    }

    /**
     * Requires the line text to hold at least three characters, since substring(3) throws on
     * shorter text.
     */
    fun bind(line: LogLine) {
        // Maps every level to a color: Alert and Error share red, Debug is blue, Info is white and
        // Warn is yellow.
        val color = when (line.level) {
            LogLevel.Alert,
            LogLevel.Error -> com.selbenex.pilotkit.R.color.red_100

            LogLevel.Debug -> com.selbenex.pilotkit.R.color.blue

            LogLevel.Info -> com.selbenex.pilotkit.R.color.white
            LogLevel.Warn -> com.selbenex.pilotkit.R.color.yellow_100
        }
        // The first three characters of the raw line are not shown
        lineText.text = line.text.substring(3)
        lineText.setTextColor(ContextCompat.getColor(context, color))
    }
}
