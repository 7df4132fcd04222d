// Stand-in for the drone SDK's dock value NestSystemInfoBean (the dock's system report).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class NestSystemInfoBean(var cpu_temp: Int = 0)
