// Stand-in for the drone SDK's key value ThermalTempAttrBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TemperatureModeEnum

/** Points and regions on a 0..10000 scale of the picture. */
data class ThermalTempAttrBean(
    var tempMode: TemperatureModeEnum = TemperatureModeEnum.UNKNOWN,
    var touchX: Int = 0,
    var touchY: Int = 0,
    var regionX: Int = 0,
    var regionY: Int = 0,
    var regionWidth: Int = 0,
    var regionHeight: Int = 0,
)
