/*
 * Route-mission switch actions: start or return, each for a normal or temporary mission, with
 * helpers to decode codes and detect temporary ones.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

/**
 * @describe：用户切换航线任务动作类型
 */
enum class SwitchWayPointTypeEnum(var value: Int) {
    UNKNOWN(-1),
    START_MISSION(0x01), //开始指令, 正常任务
    START_TEMP_MISSION(0x02), //开始指令, 临时任务
    RETURN_MISSION(0x03), //返航指令, 正常任务
    RETURN_TEMP_MISSION(0x04); //返航指令, 临时任务

    companion object {
        fun findEnum(value: Int): SwitchWayPointTypeEnum {
            for (swpte in SwitchWayPointTypeEnum.values()) {
                if (swpte.value == value) {
                    return swpte
                }
            }
            // Codes outside 1 to 4 return UNKNOWN.
            return UNKNOWN
        }

        /**
         * 是否为临时任务
         */
        fun isTempMission(value: Int): Boolean {
            // Raw-code form: true only for 2 and 4, no decoding needed.
            return value == START_TEMP_MISSION.value || value == RETURN_TEMP_MISSION.value
        }

        /**
         * 是否为临时任务
         */
        fun isTempMission(value: SwitchWayPointTypeEnum): Boolean {
            // Enum form; UNKNOWN and normal missions give false.
            return value == START_TEMP_MISSION || value == RETURN_TEMP_MISSION
        }
    }

}
