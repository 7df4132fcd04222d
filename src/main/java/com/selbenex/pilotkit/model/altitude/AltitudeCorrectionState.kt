/*
 * Holds altitude offsets: adjustAgl adds buildingHeight to an AGL value, and adjustMsl adds
 * mslCorrection to an MSL value, passing null through.
 */
package com.selbenex.pilotkit.model.altitude

import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.Msl

data class AltitudeCorrectionState(
    val altimeterSettingInHg: Double? = null,
    val mslCorrection: Double = 0.0,
    val buildingHeight: Double = 0.0
) {
    /**
     * Ignores buildingHeight, so only a nonzero mslCorrection makes this true.
     */
    val isActive = mslCorrection != 0.0

    fun adjustAgl(agl: Agl): Agl {
        return Agl(agl.value + Agl(buildingHeight).value)
    }

    fun adjustMsl(msl: Msl?): Msl? {
        return msl?.let { Msl(it.value + mslCorrection) }
    }
}
