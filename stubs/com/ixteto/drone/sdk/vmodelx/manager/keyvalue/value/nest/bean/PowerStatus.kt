// Stand-in for the drone SDK's dock value PowerStatus (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class PowerStatus(var err_code: Int = 0, var status: Int = 0)
