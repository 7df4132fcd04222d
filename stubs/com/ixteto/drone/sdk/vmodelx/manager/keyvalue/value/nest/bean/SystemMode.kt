// Stand-in for the drone SDK's dock value SystemMode (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class SystemMode(var auto_mode: Int = 0, var chg_mode: Int = 0)
