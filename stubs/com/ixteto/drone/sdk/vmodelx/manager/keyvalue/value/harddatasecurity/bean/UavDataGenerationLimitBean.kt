// Stand-in for the drone SDK's value UavDataGenerationLimitBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.bean

data class UavDataGenerationLimitBean(var enable: Int = 0, var limitList: List<Int> = listOf())
