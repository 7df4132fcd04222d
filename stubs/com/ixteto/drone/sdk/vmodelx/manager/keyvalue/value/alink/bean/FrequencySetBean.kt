// Stand-in for the drone SDK's value FrequencySetBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean

data class FrequencySetBean(
    var operation: Int = 0,
    var frequencyList: List<FrequencyInfoBean> = listOf(),
    var cyCode: String = "",
    var indicatOperationSource: Int = 0,
    var defenseFlag: Int = 0,
)
