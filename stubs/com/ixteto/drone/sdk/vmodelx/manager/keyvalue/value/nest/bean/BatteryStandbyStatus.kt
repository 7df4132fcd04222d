// Stand-in for the drone SDK's dock value BatteryStandbyStatus (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class BatteryStandbyStatus(var err_code: Int = 0)
