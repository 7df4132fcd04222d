// Stand-in for the drone SDK's dock value LedStatus (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class LedStatus(var land_led: Int = 0)
