/*
 * Turns a video transmission mode into its label from the shared string bundle, with one resource
 * per mode and UNKNOWN shown as the common unknown text.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.VideoTransMissionModeEnum
import com.selbenex.pilotkit.R as CoreR
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * The when has no else branch, so a new mode constant must be given a label here before this
 * compiles.
 */
fun VideoTransMissionModeEnum.toResource(): Resource {
    return when(this) {
        VideoTransMissionModeEnum.LOW_LATENCY -> LocalizedResource(CoreR.string.radio_transmission_low)
        VideoTransMissionModeEnum.HIGH_QUALITY -> LocalizedResource(CoreR.string.radio_transmission_high)
        VideoTransMissionModeEnum.SUPER -> LocalizedResource(CoreR.string.radio_transmission_super)
        VideoTransMissionModeEnum.UNKNOWN -> LocalizedResource(CoreR.string.common_unknown)
    }
}
