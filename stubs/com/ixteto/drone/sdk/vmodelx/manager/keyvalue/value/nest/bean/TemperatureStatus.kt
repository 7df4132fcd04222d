// Stand-in for the drone SDK's dock value TemperatureStatus (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class TemperatureStatus(var err_code: Int = 0, var temperature: Int = 0, var humidity: Int = 0, var surface_temperature: Int = 0)
