/*
 * Maps each drone LED status to a localized pilotkit label for display. The when has no else, so a
 * new SDK status stops compilation until it is given a label.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneLedStatusEnum
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal fun DroneLedStatusEnum.toResource(): Resource {
    return when (this) {
        DroneLedStatusEnum.AUTO -> LocalizedResource(R.string.common_auto)
        DroneLedStatusEnum.CLOSE -> LocalizedResource(R.string.common_off)
        DroneLedStatusEnum.FLASH -> LocalizedResource(R.string.common_flash)
        DroneLedStatusEnum.OPEN -> LocalizedResource(R.string.common_on)
        DroneLedStatusEnum.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    }
}
