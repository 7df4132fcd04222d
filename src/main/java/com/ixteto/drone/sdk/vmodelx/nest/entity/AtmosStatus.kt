/*
 * Mutable snapshot of weather station readings: an error code and six Float measurements, all zero
 * until a caller assigns them.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

class AtmosStatus {

    /**
     * 故障代码
     */
    var errCode: AtmosErrorEnum? = null

    /**
     * 气压(hPa)
     */
    var pressure = 0F

    /**
     * 温度(°)
     */
    var temp = 0F

    /**
     * 湿度(%)
     */
    var humidity = 0F

    /**
     * 风速(m/s)
     */
    var windSpeed = 0F

    /**
     * 风向(°)
     */
    var windDir = 0F

    /**
     * 降雨量
     */
    var rainfall = 0F


    /**
     * The output uses the AtmoStatus prefix and the keys wind_speed and wind_dir rather than the
     * property names, so logs must be searched by those keys.
     */
    override fun toString(): String {
        return "AtmoStatus{" +
                "errCode=" + errCode +
                ", pressure=" + pressure +
                ", temp=" + temp +
                ", humidity=" + humidity +
                ", wind_speed=" + windSpeed +
                ", wind_dir=" + windDir +
                ", rainfall=" + rainfall +
                '}'
    }
}
