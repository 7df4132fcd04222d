/*
 * Names the compass calibration stages by integer code, and findEnum maps a raw code back to its
 * stage.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class CompassCalibrationStatusEnum(var value: Int) {
    NONE(0x00),
    STEP1(0x01),                // 第1步，XY轴推荐布置步骤
    ROTATE1(0x02),              // 第1步飞机转动中
    STEP2(0x03),                // 第2步，XZ轴推荐布置步骤
    ROTATE2(0x04),              // 第2步飞机转动中
    /**
     * The third step's codes, 0x08 and 0x09, sit above SUCCESSED's 0x07, so ordinal order and code
     * order differ and stages must not be compared by value.
     */
    STEP3(0x08),                // 第3步，YZ轴推荐布置步骤
    ROTATE3(0x09),              // 第3步飞机转动中
    CALCULATING(0x05),          // 计算中
    FAILED(0x06),               // 标定失败
    SUCCESSED(0x07),            // 标定成功
    UNKNOWN(0xFF);

    companion object {
        fun findEnum(value: Int): CompassCalibrationStatusEnum {
            CompassCalibrationStatusEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Unmatched codes return NONE, not UNKNOWN; UNKNOWN comes back only for an exact 0xFF.
            return NONE
        }
    }
}
