// Stand-in for the drone SDK's key value DroneAutoBackBean (start or stop returning, and where to).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.AutoBackEnum

data class DroneAutoBackBean(var isStart: Boolean = false, var backType: AutoBackEnum = AutoBackEnum.HOMEPOINT)
