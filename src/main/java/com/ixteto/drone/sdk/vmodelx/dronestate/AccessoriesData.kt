/*
 * Holds accessory state in one mutable jettision gear status, which starts as a new
 * JettisionGearStatusBean.
 */
package com.ixteto.drone.sdk.vmodelx.dronestate

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.JettisionGearStatusBean

data class AccessoriesData(
    var jettisionGearStatus : JettisionGearStatusBean = JettisionGearStatusBean()
)
