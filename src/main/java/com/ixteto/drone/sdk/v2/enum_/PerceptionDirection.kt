package com.ixteto.drone.sdk.v2.enum_

/**
 *感知相关枚举定义
 */
enum class PerceptionDirection{
    // 上方
    UPWARD,
    // 下方
    DOWNWARD,
    // 水平
    HORIZONTAL
}
