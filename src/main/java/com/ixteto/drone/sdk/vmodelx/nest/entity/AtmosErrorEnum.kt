/*
 * Atmospheric sensor error codes keyed by integer, with a lookup that maps codes not listed here
 * to UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class AtmosErrorEnum(var value: Int) {
    /**
     * 正常
     */
    NORMAL(0),

    /**
     * 通信失败
     */
    COMMUNICATION_FAIL(1),

    /**
     * 地址错误
     */
    ADDRESS_ERROR(2),

    /**
     * 寄存器错误
     */
    REGISTER_ERROR(3),

    /**
     * Modbus超时错误
     */
    MODBUS1_ERROR(4),

    /**
     * Modbus异常告警错误
     */
    MODBUS2_ERROR(5),

    /**
     * 外部设备故障
     */
    MODBUS3_ERROR(6),

    /**
     * 存储故障
     */
    MODBUS4_ERROR(7),

    UNKNOWN(-1)
    ;

    companion object{
        /**
         * Scans the constants in declaration order and returns the first whose value equals the
         * argument; findEnum(5) gives MODBUS2_ERROR, while findEnum(9) matches nothing and yields
         * UNKNOWN.
         */
        fun findEnum(value: Int) : AtmosErrorEnum{
            values().forEach {
                if(it.value == value){
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
