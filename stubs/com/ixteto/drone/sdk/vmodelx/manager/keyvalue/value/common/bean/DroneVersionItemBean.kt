// Stand-in for the drone SDK's component version entry DroneVersionItemBean (one per component the drone or RC lists).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum

data class DroneVersionItemBean(
    var componentType: DroneComponentEnum = DroneComponentEnum.UNKNOWN,
    var componentID: DroneComponentIdEnum = DroneComponentIdEnum.NONE,
    var softwareVersion: String? = null,
    var strComponentModel: String? = null,
    var componentSN: String? = null,
)
