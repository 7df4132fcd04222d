// Stand-in for the drone SDK's dock value FanStatus (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class FanStatus(
    var error_code: Int = 0, var fan1234RpmPercent: Int = 0, var fan56RpmPercent: Int = 0, var fan78RpmPercent: Int = 0,
    var rpmList: List<Int> = listOf(),
)
