/*
 * Moshi adapter that reads a JSON integer and maps it to a ZoomSpeed through
 * ZoomSpeed.getSpeedByInt.
 */
package com.selbenex.pilotkit.model.dsr.command

import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.squareup.moshi.FromJson

class ContinuousZoomSpeedAdapter {
    @FromJson
    fun fromJson(json: Int): ZoomSpeed = ZoomSpeed.getSpeedByInt(json)
}
