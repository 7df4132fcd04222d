// Stand-in for the drone SDK's key value ThermalIsothermBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.IsothermEnum

/** Custom bounds in tenths of a degree. */
data class ThermalIsothermBean(var mode: IsothermEnum = IsothermEnum.UNKNOWN, var hotThred: Int = 0, var coldThred: Int = 0)
