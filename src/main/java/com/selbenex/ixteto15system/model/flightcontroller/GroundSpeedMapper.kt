/*
 * Maps each info sample to its ground speed as a Float, read from the groundSpeed extension on the
 * local coordinate info.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.groundSpeed
import io.reactivex.rxjava3.functions.Function

internal object GroundSpeedMapper : Function<EvoFlyControllerInfo, Float> {
    override fun apply(it: EvoFlyControllerInfo): Float = it.localCoordinateInfo.groundSpeed
}
