/*
 * Classifies a sensor distance reading by its integer code, and findEnum scans the three constants
 * for a matching value.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums

enum class VisionDistanceEnum(var value: Int) {
    INVALID(0),//无效距离，超出传感器量程或者传感器遮挡等
    SAFE(1),//安全距离，不会造成风险
    DANGEROUS(2);//危险距离，在该距离内无人机不可再往该方向飞行否则有碰撞风险

    companion object {
        fun findEnum(value: Int): VisionDistanceEnum {
            for (e in VisionDistanceEnum.values()) {
                if (e.value == value) {
                    return e
                }
            }
            // Codes outside 0..2, such as 3, are read as INVALID.
            return INVALID
        }
    }
}
