/*
 * Maps the integer event codes reported during calibration to named outcomes, from start and
 * success to failure prompts such as timeout, missing satellites or compass faults.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class CalibrationEventEnum(var value: Int) {

    UNKNOWN(0),

    /**
     * 开始
     */
    START(1),

    /**
     * 校准成功
     */
    SUCCESS(2),

    /**
     * 保存数据失败
     */
    SAVE_DATA_FAILED(3),

    /**
     * 校准角度错误
     */
    INVALID_LEANS(4),

    /**
     * 展示安静不动 提示
     */
    INVALID_SHAKE(5),

    /**
     *  提示校准时电机未停转 提示
     */
    INVALID_MOTOR_WORKING(6),

    /**
     * 校准超时 提示
     */
    TIMEOUT(7),

    /**
     * 搜不到卫星 提示
     */
    NO_GPS(8),

    /**
     * 飞行方向错误
     */
    WRONG_DIRECTION(9),

    /**
     * 校准失败
     */
    FAIL(10),

    /**
     * 正在计算
     */
    CALCULATE(11),

    /**
     * 辅罗盘异常
     */
    RESERVE_COMPASS_FAIL(12),

    /**
     * 主罗盘异常
     */
    MAIN_COMPASS_FAIL(13);

    companion object {
        /**
         * Scans every constant in declaration order and returns the first whose value matches; any
         * code outside 0 to 13, e.g. 14 or -1, yields UNKNOWN.
         */
        fun findEnum(value: Int): CalibrationEventEnum {
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            return UNKNOWN
        }
    }
}
