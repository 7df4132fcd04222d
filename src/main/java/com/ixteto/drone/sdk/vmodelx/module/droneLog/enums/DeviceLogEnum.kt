/*
 * Lists device log sources, each pairing a string name with a numeric type code from 0 to 10, and
 * finds a source by its string name.
 */
package com.ixteto.drone.sdk.vmodelx.module.droneLog.enums

enum class DeviceLogEnum(var value: String,val type:Int) {
    UNKOWN("Unknown",0),
    RCTRANSMISSION("RcTransmission",1),
    AIRTRANSMISSION("AirTransmission",2),
    AIRSKYLINK("AirSkylink",3),
    AIRVISION("AirVision",4),
    RCANDROID("RcAndroid",5),
    AIRCAMERA("AirCamera",6),
    NESTANDROID("NestAndroid",7),
    APP("App",8),
    REALTIME("RealTime",9),
    POWERON("PowerON",10);



    companion object {
        /**
         * The match is exact and case-sensitive, and any string that matches no entry returns
         * UNKOWN.
         */
        fun findEnum(value: String): DeviceLogEnum {
            for (dle in DeviceLogEnum.values()) {
                if (dle.value == value) {
                    return dle
                }
            }
            return DeviceLogEnum.UNKOWN
        }
    }

}
