/*
 * Formats a model and the names of a left and right control into the sensor_dual string resource,
 * resolved against the given Context on each getText call.
 */
package com.selbenex.dji5system.ui

import android.content.Context
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class ConfigResource(private val model: String,
                          private val left: Control?,
                          private val right: Control?
) : Resource {

    override fun getText(context: Context): CharSequence {
        // A null control or a null name falls back to the sensor_fpv string.
        val leftName = left?.name?.getText(context) ?:
            context.getText(R.string.sensor_fpv)
        val rightName = right?.name?.getText(context) ?:
            context.getText(R.string.sensor_fpv)
        return context.getString(R.string.sensor_dual, model, leftName, rightName)
    }


}
