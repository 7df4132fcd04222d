/*
 * Builds a display label for a three-slot camera setup (left, right, FPV) by putting the aircraft
 * name and the three slot names into the sensor_many format. When an allocation is present, the
 * Many subtype decides which pair of slots shows percentages. The first slot of the pair shows the
 * allocation and the second shows allocation.inv(), while the third slot stays bare.
 */
package com.selbenex.dji4system.ui

import android.content.Context
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.pilotkit.common.extension.inv
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import kotlin.math.roundToInt

data class ConfigManyResource(
    val aircraftName: String, val cameraConfig: CameraConfig.Many
) : Resource {

    override fun getText(context: Context): CharSequence {
        val allocation = cameraConfig.allocation
        val left = cameraConfig.left.shortName
        val right = cameraConfig.right.shortName
        val fpv = context.getString(R.string.sensor_fpv)

        var leftName = left
        var rightName = right
        var fpvName = fpv

        // A null allocation, or a Many subtype other than the three checked here, leaves all three
        // names without a percentage.
        if (allocation != null) {
            if (cameraConfig is CameraConfig.Many.LeftFpv) {
                leftName = "$leftName - ${(allocation * 100).roundToInt()}%"
                fpvName = "$fpvName - ${(allocation.inv() * 100).roundToInt()}%"
            } else if (cameraConfig is CameraConfig.Many.LeftRight) {
                leftName = "$leftName - ${(allocation * 100).roundToInt()}%"
                rightName = "$rightName - ${(allocation.inv() * 100).roundToInt()}%"
            } else if (cameraConfig is CameraConfig.Many.RightFpv) {
                rightName = "$rightName - ${(allocation * 100).roundToInt()}%"
                fpvName = "$fpvName - ${(allocation.inv() * 100).roundToInt()}%"
            }
        }

        // The format string is taken from this module's R, whereas sensor_fpv is taken from
        // pilotkit's R.
        return context.getString(
            com.selbenex.dji4system.R.string.sensor_many, aircraftName, leftName, rightName, fpvName
        )
    }

}
