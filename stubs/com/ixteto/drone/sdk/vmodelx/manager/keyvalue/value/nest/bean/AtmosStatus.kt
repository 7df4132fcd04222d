// Stand-in for the drone SDK's dock value AtmosStatus (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class AtmosStatus(
    var err_code: Int = 0, var pressure: Int = 0, var temperature: Int = 0, var humidity: Int = 0,
    var wind_speed: Int = 0, var wind_dir: Int = 0, var rainfall: Int = 0,
)
