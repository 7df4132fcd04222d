/*
 * Holds one temperature sensor reading: a nullable error code plus Int temperature, humidity and
 * dew point values, all zero until set.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

class TempStatus {

    var errCode /*  温度传感器错误码 */: TempErrorEnum? = null

    var temp // 温度
            = 0

    var humididy // 湿度
            = 0

    /**
     * Renames only the JVM setter to setSurfaceTemp, and the getter keeps its default generated
     * name.
     */
    @set:JvmName("setSurfaceTemp")
    var surface_temp // 露点温度
            = 0

    override fun toString(): String {
        return "TempStatus{" +
                "errCode=" + errCode +
                ", temp=" + temp +
                ", humididy=" + humididy +
                ", surface_temp=" + surface_temp +
                '}'
    }
}
