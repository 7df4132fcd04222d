/*
 * Lists ViewSortKey items as TextView rows whose label is the string resource chosen by the key's
 * getStringRes. The label is coloured blue for the selected key and white for the others.
 */
package com.selbenex.pilotshell.ui.mission.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.mission.ViewSortKey

class SortKeyAdapter(context: Context, keys: List<ViewSortKey>) : ArrayAdapter<ViewSortKey>(
    context, R.layout.item_mission_popup, keys
) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows skip inflation and are relabelled below.
        val view: View = convertView ?: parent.inflate(R.layout.item_mission_popup)

        getItem(position)?.let {
            val colorId = if (it.isSelected) {
                com.selbenex.pilotkit.R.color.blue
            } else {
                com.selbenex.pilotkit.R.color.white
            }
            (view as? TextView)?.apply {
                // getStringRes returns a resource id, so the label is resolved through the
                // adapter's context instead of being set directly.
                text = this@SortKeyAdapter.context.getText(it.getStringRes())
                setTextColor(ContextCompat.getColor(this@SortKeyAdapter.context, colorId))
            }
        }
        return view
    }
}
