/*
 * Builds a display label for a two-channel camera setup: the main camera's short name and the FPV
 * string go into the sensor_dual format with the aircraft name.
 */
package com.selbenex.dji4system.ui

import android.content.Context
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.inv
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import kotlin.math.roundToInt

data class ConfigDualResource(
    val aircraftName: String, val cameraConfig: CameraConfig.Dual
) : Resource {

    override fun getText(context: Context): CharSequence {
        val allocation = cameraConfig.allocation
        val channel1 = cameraConfig.main.shortName
        val channel2 = context.getString(R.string.sensor_fpv)

        var channel1Name = channel1
        var channel2Name = channel2

        // If allocation is null, both names are used bare with no percentage.
        if (allocation != null) {
            // For example, an allocation of 0.756 becomes 75.6, which roundToInt makes 76, giving
            // "name - 76%"; the second channel's share comes the same way from allocation.inv().
            channel1Name = "$channel1Name - ${(allocation * 100).roundToInt()}%"
            channel2Name = "$channel2Name - ${(allocation.inv() * 100).roundToInt()}%"
        }

        return context.getString(R.string.sensor_dual, aircraftName, channel1Name, channel2Name)
    }

}
