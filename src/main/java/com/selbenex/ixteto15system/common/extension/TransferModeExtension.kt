/*
 * Gives each video transmission mode its localized label. The 60 fps variants use module-specific
 * strings, and the rest use shared ones.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.dsp.evo.TransferMode
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

fun TransferMode.toResource(): Resource {
    // There is no else branch, so every TransferMode constant must be listed here for this to
    // compile.
    return when (this) {
        TransferMode.FLUENCY -> LocalizedResource(R.string.radio_transmission_low)
        TransferMode.FLUENT_60FPS -> LocalizedResource(com.selbenex.ixteto15system.R.string.radio_transmission_low_60)
        // NORMAL reuses the generic normal label rather than a transmission-specific string.
        TransferMode.NORMAL -> LocalizedResource(R.string.common_normal)
        TransferMode.HIGH_DEFINITION -> LocalizedResource(R.string.radio_transmission_high)
        TransferMode.HIGH_DEFINITION_60FPS -> LocalizedResource(com.selbenex.ixteto15system.R.string.radio_transmission_high_60)
        TransferMode.SUPPER_DEFINITION -> LocalizedResource(R.string.radio_transmission_super)
        TransferMode.SUPPER_DEFINITION_60FPS -> LocalizedResource(com.selbenex.ixteto15system.R.string.radio_transmission_super_60)
        TransferMode.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    }
}
