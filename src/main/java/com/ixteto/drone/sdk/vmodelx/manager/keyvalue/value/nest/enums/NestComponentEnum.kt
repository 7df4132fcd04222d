/*
 * Maps an integer calibration component code, 0x01 to 0x07 per the header table, to its enum
 * constant by a linear scan over all eight constants.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 基站 标校 - 组件
 * 0x00:未知组件
 * 0x01:X杆
 * 0x02:Y杆
 * 0x03:舱体
 * 0x04:右后方舵机
 * 0x05:右前方舵机
 * 0x06:左后方舵机
 * 0x07:左前方舵机
 */
enum class NestComponentEnum(var value: Int) {
    NEST_COMPONENTS_UNKNOWN(0x00),
    NEST_COMPONENT_X_ROD(0x01),
    NEST_COMPONENT_Y_ROD(0x02),
    NEST_COMPONENT_CABIN(0x03),
    NEST_COMPONENT_RIGHT_REAR_STEERING_ENGINE(0x04),
    NEST_COMPONENT_RIGHT_FRONT_STEERING_ENGINE(0x05),
    NEST_COMPONENT_LEFT_REAR_STEERING_ENGINE(0x06),
    NEST_COMPONENT_LEFT_FRONT_STEERING_ENGINE(0x07),
    ;

    companion object {
        fun findEnum(value: Int): NestComponentEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Code 0x00 and any code outside 0x01–0x07, for example 0x08, return
            // NEST_COMPONENTS_UNKNOWN, so callers cannot tell them apart.
            return NEST_COMPONENTS_UNKNOWN
        }
    }


}
