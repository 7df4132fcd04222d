// Stand-in for the drone SDK's dock value BatteryStatus (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class BatteryStatus(var err_code: Int = 0, var power_status: Int = 0, var pos_status: Int = 0, var charge_status: Int = 0)
