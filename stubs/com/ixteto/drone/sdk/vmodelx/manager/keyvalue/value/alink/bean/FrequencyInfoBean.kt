// Stand-in for the drone SDK's value FrequencyInfoBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean

data class FrequencyInfoBean(
    val start: Int = 0,
    val end: Int = 0,
    val maxPower: Int = 0,
    val name: String = "",
    val frequencyBeginAt: Int = 0,
    val frequencyEndAt: Int = 0,
)
