// Stand-in for the drone SDK's dock value NestVirtualPoleStatusBean (the virtual sticks the app reports to the dock).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

data class NestVirtualPoleStatusBean(
    var leftHorizontalValue: Int = 0, var leftVerticalValue: Int = 0,
    var rightHorizontalValue: Int = 0, var rightVerticalValue: Int = 0,
    var gimbalPitch: Int = 0, var generalKey: Int = 0, var combinedKey: Int = 0,
)
