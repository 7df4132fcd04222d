/*
 * Maps each Ixteto auxiliary LED state to a localized label for display.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.flycontroller.AuxiliaryLedState
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * The when is exhaustive over the enum, so a new SDK state stops compilation until it is mapped
 * here.
 */
fun AuxiliaryLedState.toResource(): Resource = when (this) {
    AuxiliaryLedState.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    AuxiliaryLedState.OPEN -> LocalizedResource(R.string.common_on)
    AuxiliaryLedState.OFF -> LocalizedResource(R.string.common_off)
    AuxiliaryLedState.AUTO -> LocalizedResource(R.string.common_auto)
    // The flashing modes use this module's own strings rather than shared pilotkit ones, hence the
    // fully qualified R.
    AuxiliaryLedState.FLASHING_MODE_1 -> LocalizedResource(com.selbenex.ixteto15system.R.string.led_flash_1)
    AuxiliaryLedState.FLASHING_MODE_2 -> LocalizedResource(com.selbenex.ixteto15system.R.string.led_flash_2)
}
