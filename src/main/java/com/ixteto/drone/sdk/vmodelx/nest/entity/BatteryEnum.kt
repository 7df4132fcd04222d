/*
 * Battery charging state codes from 0 to 10 plus UNKNOWN at -1, with a lookup by integer.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class BatteryEnum(var value: Int) {
    /**
     *空闲
     */
    NONE(0),

    /**
     *充电中
     */
    CHARGING(1),
    /**
     * 充满
     */
    CHARGE_FULL(2),
    /**
     *过流故障
     */
    CHARGE_OVER_OTC(3),
    /**
     * 低温故障
     */
    CHARGE_UNDER_TEMP(4),
    /**
     * 过时故障
     */
    CHARGE_OUT_TIME(5),
    /**
     *主粗故障
     */
    CHARGE_FOCUS_STOP(6),
    /**
     * 电池合闸
     */
    CHARGE_CLOSE(7),
    /**
     *加热中
     */
    CHARGE_HEARTING(8),
    /**
     *电池过温
     */
    CHARGE_HIGH_TEMP(9),
    /**
     *直接供电
     */
    CHARGE_STRAIGHT_POWER_SUPPLY(10),
    /**
     *未知
     */
    UNKNOWN(-1)
    ;

    companion object {
        /**
         * Returns the first constant with an equal value in declaration order. findEnum(7) gives
         * CHARGE_CLOSE, and findEnum(11) gives UNKNOWN, as findEnum(-1) does.
         */
        fun findEnum(value: Int) : BatteryEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
