// Stand-in for the drone SDK's value RcModeSwitchBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class RcModeSwitchBean(var messageType: Int = 0, var paramsLength: Int = 0, var actionType: Int = 0)
