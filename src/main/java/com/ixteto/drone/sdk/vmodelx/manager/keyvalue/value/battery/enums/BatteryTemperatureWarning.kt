/*
 * Decodes battery temperature warning codes: 0 is normal, 1–4 are high, overheated, low and
 * seriously low, and 256 means no abnormality.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.battery.enums

/**
 * Document：电池温度过高or过低
 */
enum class BatteryTemperatureWarning(val value: Int) {

    BATTERY_TEMPERATURE_WARNING_NORMAL(0),      //正常温度
    BATTERY_TEMPERATURE_WARNING_HIGH(1),        //电池温度过高
    BATTERY_TEMPERATURE_WARNING_OVERHEATED(2),  //电池超温故障
    BATTERY_TEMPERATURE_WARNING_LOW(3),         //电池温度过低
    BATTERY_TEMPERATURE_WARNING_SERIOUSLOW(4),  //电池温度严重过低

    BATTERY_TEMPERATURE_WARNING_NONE(256),;           //没有电池温度异常


    companion object {
        /**
         * Unmatched codes, like 5, return the 256 entry rather than NORMAL(0), so any unexpected
         * code reads as no abnormality.
         */
        fun findEnum(value: Int): BatteryTemperatureWarning {
            for (warning in values()) {
                if (warning.value == value) {
                    return warning
                }
            }
            return BATTERY_TEMPERATURE_WARNING_NONE
        }
    }
}
