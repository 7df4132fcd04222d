package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums

enum class VisionSensorPositionEnum(var value: Int) {
    FRONT(0), //ESENSOR_POSITION_FRONT，设备朝前看
    REAR(1), //ESENSOR_POSITION_REAR， 设备朝后看
    BOTTOM(2), //ESENSOR_POSITION_BOTTOM， 设备朝下看
    RIGHT(3), //ESENSOR_POSITION_RIGHT，  设备朝右看
    LEFT(4), //ESENSOR_POSITION_LEFT，   设备朝左看
    TOP(5), //ESENSOR_POSITION_TOP，  设备朝上看
    ALL(255); //ALL， 全部方向

    companion object {
        fun findEnum(value: Int): VisionSensorPositionEnum {
            for (e in VisionSensorPositionEnum.values()) {
                if (e.value == value) {
                    return e
                }
            }
            // Codes other than 0 to 5 and 255 come back as FRONT, so an unknown code reads the
            // same as FRONT.
            return FRONT
        }
    }
}
