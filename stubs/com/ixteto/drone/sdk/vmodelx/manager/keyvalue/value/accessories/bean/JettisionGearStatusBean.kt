// Stand-in for the drone SDK's key value JettisionGearStatusBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ModuleIDEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearValidEnum

/** One entry a hook in status and validFlag. */
data class JettisionGearStatusBean(
    var moduleID: ModuleIDEnum = ModuleIDEnum.LOUDSPEAKER,
    var status: List<ThrowingGearStatusEnum>? = null,
    var validFlag: List<ThrowingGearValidEnum>? = null,
)
