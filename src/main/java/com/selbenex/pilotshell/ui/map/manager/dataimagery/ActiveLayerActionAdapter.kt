/*
 * Supplies the rows of the overflow popup. Each row reuses a recycled view or inflates
 * item_mission_popup, then shows the action's title.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotshell.R

class ActiveLayerActionAdapter(
    context: Context,
    data: List<ActiveLayerAction>
) : ArrayAdapter<ActiveLayerAction>(context, R.layout.item_mission_popup, data) {
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A recycled convertView is reused as-is, so stale text stays unless it is overwritten
        // below.
        val actionView = convertView ?: parent.inflate(R.layout.item_mission_popup)
        // If there is no item, or the view is not a TextView, the view is returned without its
        // text being set.
        getItem(position)?.let { item ->
            (actionView as? TextView)?.let { textView ->
                textView.text = item.title
                return textView
            }
        }

        return actionView
    }
}
