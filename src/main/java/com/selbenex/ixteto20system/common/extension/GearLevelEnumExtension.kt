/*
 * Maps each flight gear level to a localized label. The imported R is pilotkit's, so the slow,
 * normal and unknown labels use shared strings. Smooth and sport come from this module's fully
 * qualified resources.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.GearLevelEnum
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal fun GearLevelEnum.toResource(): Resource {
    return when (this) {
        GearLevelEnum.LOW_SPEED -> LocalizedResource(R.string.drone_flight_mode_slow)
        GearLevelEnum.NORMAL -> LocalizedResource(R.string.common_normal)
        GearLevelEnum.SMOOTH -> LocalizedResource(com.selbenex.ixteto20system.R.string.drone_flight_mode_smooth)
        GearLevelEnum.SPORT -> LocalizedResource(com.selbenex.ixteto20system.R.string.drone_flight_mode_sport)
        GearLevelEnum.UNKNOWN -> LocalizedResource(R.string.common_unknown)
    }
}
