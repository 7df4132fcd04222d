/*
 * Maps each AuxiliaryLightMode to a localized label from the shared string resources for display.
 * BEACON is shown with the flash string, and UNKNOWN with the common unknown label.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode

internal fun AuxiliaryLightMode.toResource(): Resource = when (this) {
    AuxiliaryLightMode.AUTO -> LocalizedResource(R.string.common_auto)
    AuxiliaryLightMode.BEACON -> LocalizedResource(R.string.common_flash)
    AuxiliaryLightMode.OFF -> LocalizedResource(R.string.common_off)
    AuxiliaryLightMode.ON -> LocalizedResource(R.string.common_on)
    AuxiliaryLightMode.UNKNOWN -> LocalizedResource(R.string.common_unknown)
}
