/*
 * Writes and labels the infrared enhancement setting.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.media.IrEnhanceParam
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * apply returns the same instance, so calls can be chained.
 */
fun IrEnhanceParam.set(enabled: Boolean, strength: Int) = apply {
    enable = enabled
    this.strength = strength
}

/**
 * Disabled always reads off; otherwise strength above 100 is high, 11 to 100 is medium and 10 or
 * less is low, so 50 shows medium.
 */
fun IrEnhanceParam.toResource(): Resource = if (!enable) {
    LocalizedResource(R.string.common_off)
} else if (strength > 100) {
    LocalizedResource(R.string.common_high)
} else if (strength > 10) {
    LocalizedResource(R.string.common_medium)
} else {
    LocalizedResource(R.string.common_low)
}
