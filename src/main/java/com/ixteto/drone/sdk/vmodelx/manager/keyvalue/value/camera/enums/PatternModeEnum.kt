package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * Codes 0x00 to 0x0C are contiguous, and 0xFF is reserved for UNKNOWN.
 */
enum class PatternModeEnum(var value: Int) {
    MANUAL(0X00),// manual
    MISSION_FLY(0X01),// MISSION_FLY
    TRACK(0X02),// TRACK
    DELAY_SHOOT(0X03),// DELAY_SHOOT
    VISION_ORBIT(0X04),// VISION_ORBIT
    PANORAMIC(0X05),// PANORAMIC
    MISSION_RECORDER(0X06),// MISSION_RECORDER
    MISSION_POLICE(0X07),// MISSION_POLICE
    LOW_POWER(0X08),//   低功耗
    SHORT_VIDEO(0X09),//   短视频
    PORTRAIT(0X0A),//  Portrait mode
    NIGHT(0X0B),//  Night mode
    MAJOR(0X0C),//  Major mode
    UNKNOWN(0XFF);

    companion object {
        fun findEnum(value: Int): PatternModeEnum {
            for (pme in PatternModeEnum.values()) {
                if (pme.value == value) {
                    return pme
                }
            }
            // For example, findEnum(0x0D) returns UNKNOWN.
            return UNKNOWN
        }
    }
}
