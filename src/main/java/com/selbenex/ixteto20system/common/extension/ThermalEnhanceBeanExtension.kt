package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalEnhanceBean
import com.selbenex.pilotkit.R as CoreR
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

fun ThermalEnhanceBean.toResource(): Resource {
    return when {
        // A disabled bean shows as off whatever its level holds.
        !enable -> LocalizedResource(CoreR.string.common_off)
        level == 3 -> LocalizedResource(CoreR.string.common_high)
        // Any other level shows as low, including 0, 1, negatives and values above 3.
        level == 2 -> LocalizedResource(CoreR.string.common_medium)
        else -> LocalizedResource(CoreR.string.common_low)
    }
}
