// Stand-in for the drone SDK's dock value MpuStatus (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class MpuStatus(var err_code: Int = 0, var alarm_flag: Int = 0)
