/*
 * Converts an Int controller work-mode code to a constant by a linear scan over the declared
 * entries.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

/**
 * describe : 飞机控制器工作模式
 */
enum class DroneWorkModeEnum (var value:Int){

    DRONE_WORK_MODE_MANUAL(0x0),            //手动飞行状态
    DRONE_WORK_MODE_MISSION_FLY(0x1),       //航点飞行状态
    DRONE_WORK_MODE_TRACK(0x2),             //跟随飞行状态
    DRONE_WORK_MODE_DELAY_SHOOT(0x3),       //延时拍摄状态
    DRONE_WORK_MODE_VISION_ORBIT(0x4),      //环绕模式
    /**
     * Code 0x5 has no entry, so findEnum(5) returns UNRECOGNIZED.
     */
    DRONE_WORK_MODE_PANORAMIC(0x6),         //环拍模式
    DRONE_WORK_MODE_UNKNOWN(0xFF),          //未知模式
    /**
     * 0xFF is an explicit code that maps to DRONE_WORK_MODE_UNKNOWN, while codes with no entry,
     * such as 0x5 or 256, return UNRECOGNIZED; -1 itself also matches UNRECOGNIZED directly.
     */
    UNRECOGNIZED(-1),
    ;

    companion object {
        fun findEnum(value: Int): DroneWorkModeEnum{
            DroneWorkModeEnum.values().forEach {
                if (it.value == value){
                    return it
                }
            }
            return UNRECOGNIZED
        }
    }
}
