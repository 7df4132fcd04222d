/*
 * Names the AI service status codes sent as integers, and findEnum turns a raw code back into one
 * of these constants.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class AiServiceStatueEnum(val value: Int) {
    UNKNOWN(0x00),
    AI_RECOGNITION(0x01),                       // AI识别
    INTELLIGENT_TRACKING(0x02),                 // 云台追踪
    STRIKE_TRACKING(0x03),                      // 打击追踪
    SWARM_AIDETECT(0x04);                       //蜂群AI识别

    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose value equals the
         * code; any unlisted code, such as 0x05, returns UNKNOWN instead of throwing.
         */
        fun findEnum(value: Int): AiServiceStatueEnum {
            AiServiceStatueEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
