// Stand-in for the drone SDK's dock value NestSystemSelfCheckBean (the dock's self check report).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class NestSystemSelfCheckBean(var nest_result: Int = 0, var fan_result: Int = 0, var self_check: Int = 0)
