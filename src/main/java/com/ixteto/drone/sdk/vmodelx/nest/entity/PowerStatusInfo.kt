/*
 * Holds one snapshot of nest power flags as mutable nullable booleans. All ten start as false, so
 * a parser can set only the fields it reads and leave the rest false.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

class PowerStatusInfo(
    var motorBoardError: Boolean? = false,      //  电机板错误

    var imageTransPowerError: Boolean? = false,      //  图传电源错误
    var imageTransPower: Boolean? = false,
    var motorPower: Boolean? = false,
    var upsPower: Boolean? = false,
    var fanPowerA: Boolean? = false,              // 燃油冷却锅炉风扇电源
    var fanPowerB: Boolean? = false,
    var fanPowerC: Boolean? = false,              // 燃油冷却锅炉水泵电源
    var airPowerA: Boolean? = false,            // 一号除湿加热空调电源
    var airPowerB: Boolean? = false             // 二号除湿加热空调电源

) {
    /**
     * Prints all ten fields in declaration order, and a field set to null prints as null.
     */
    override fun toString(): String {
        return "PowerStatusInfo(motorBoardError=$motorBoardError, imageTransPowerError=$imageTransPowerError, imageTransPower=$imageTransPower, motorPower=$motorPower, upsPower=$upsPower, fanPowerA=$fanPowerA, fanPowerB=$fanPowerB, fanPowerC=$fanPowerC, airPowerA=$airPowerA, airPowerB=$airPowerB)"
    }
}
