// Stand-in for the drone SDK's value DroneLedStatusBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneLedStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneLedTypeEnum

data class DroneLedStatusBean(var ledType: DroneLedTypeEnum, var ledStatus: DroneLedStatusEnum)
