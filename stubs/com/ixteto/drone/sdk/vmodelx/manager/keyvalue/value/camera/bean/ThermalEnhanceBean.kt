// Stand-in for the drone SDK's thermal detail enhancement setting ThermalEnhanceBean.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class ThermalEnhanceBean(var enable: Boolean = false, var level: Int = 0)
