// Stand-in for the drone SDK's value AirLinkSignalStrengthBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean

data class AirLinkSignalStrengthBean(var realSignalStrength: Int = 0, var interferenceSignalStrength: Int = 0)
