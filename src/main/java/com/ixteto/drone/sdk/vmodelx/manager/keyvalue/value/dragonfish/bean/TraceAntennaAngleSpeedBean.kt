package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

/**
 * 跟踪天线速度数据
 */
data class TraceAntennaAngleSpeedBean(
    var rollSpeed: Int = 0, // 横滚调节速度

    var pitchSpeed: Int = 0, // 俯仰调节速度

    var yawSpeed: Int = 0, // 航向调节速度
)
