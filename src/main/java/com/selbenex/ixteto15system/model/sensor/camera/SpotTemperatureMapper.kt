/*
 * Rx mapping function that takes only the touch temperature from each camera info reading.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.XT706.XT706CameraInfo

import io.reactivex.rxjava3.functions.Function

internal object SpotTemperatureMapper : Function<XT706CameraInfo, Float> {

    override fun apply(t: XT706CameraInfo): Float {
        return t.touchTemperature
    }

}
