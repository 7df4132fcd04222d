// Stand-in for the drone SDK's key value JettisionGearControlBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ModuleIDEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearActionEnum

data class JettisionGearControlBean(var moduleID: ModuleIDEnum, var action: List<ThrowingGearActionEnum>)
