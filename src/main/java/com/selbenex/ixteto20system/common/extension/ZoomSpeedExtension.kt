/*
 * Converts the remote's thumb wheel reading into one of four zoom speeds, and then converts a
 * speed into a smooth-zoom integer.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.HardwareButtonInfoBean
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed

/**
 * The thresholds are strict. 181 and above gives Normal, 121 to 180 gives ModeratelySlow, 61 to
 * 120 gives Slow, and 60 or below gives Slowest. For example, 150 gives ModeratelySlow.
 */
fun HardwareButtonInfoBean.toZoomSpeed(): ZoomSpeed {
    return when {
        thumbWheelValue > 180 -> ZoomSpeed.Normal
        thumbWheelValue > 120 -> ZoomSpeed.ModeratelySlow
        thumbWheelValue > 60 -> ZoomSpeed.Slow
        else -> ZoomSpeed.Slowest
    }
}

/**
 * Normal, like any other ZoomSpeed not listed, falls to the else branch and gives 1000.
 */
fun ZoomSpeed.toSmoothZoom(): Int {
    return when(this) {
        ZoomSpeed.Slowest -> 250
        ZoomSpeed.Slow -> 500
        ZoomSpeed.ModeratelySlow -> 750
        else -> 1000
    }
}
