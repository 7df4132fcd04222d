/*
 * Turns ViewDeviceType items into rows that pair an image with a name. getView fills the
 * rightImage background from the item's drawable resource and puts the type's display name in
 * nameText. The name is coloured blue for the selected item and white for the rest.
 */
package com.selbenex.pilotshell.ui.mission.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.mission.ViewDeviceType

class DeviceAdapter(context: Context, types: List<ViewDeviceType>) :
    ArrayAdapter<ViewDeviceType>(context, R.layout.item_mission_popup, types) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView ?: parent.inflate(R.layout.item_mission_device)

        // When there is no item at this position, the view comes back untouched and keeps whatever
        // a recycled row last showed.
        getItem(position)?.let {
            val colorId = if (it.isSelected) {
                com.selbenex.pilotkit.R.color.blue
            } else {
                com.selbenex.pilotkit.R.color.white
            }
            view.findViewById<ImageView>(R.id.rightImage)
                .setBackgroundResource(it.drawableRes)
            view.findViewById<TextView>(R.id.nameText).apply {
                text = it.deviceType.displayName
                setTextColor(ContextCompat.getColor(this@DeviceAdapter.context, colorId))
            }
        }
        return view
    }
}
