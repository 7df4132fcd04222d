/*
 * Backup battery status codes with an integer lookup that falls back to UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class BackupBatteryEnum(var value: Int) {
    /**
     *备用电池正常
     */
    NORMAL(0),

    /**
     * 通信故障
     */
    COMMUNICATION_FAIL(1),
    /**
     * 数据错误
     */
    DATA_ERROR(2),
    /**
     *未知
     */
    UNKNOWN(-1)
    ;

    companion object {
        /**
         * Scans in declaration order. findEnum(2) returns DATA_ERROR, and any code other than 0,
         * 1, 2 or -1 returns UNKNOWN.
         */
        fun findEnum(value: Int) : BackupBatteryEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
