package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class DroneGpsEnum(var value: Int) {
    UNKNOWN(0x00),
    BDS(0x01),          // 北斗
    GPS(0x02),          // GPS
    BDS_GPS(0x03),      // BDS + GPS
    BDS_GLO(0x05),      // BDS+GLO
    GPS_GAL(0x0A),      // GPS+GAL
    BDS_GPS_GLO(0x07),  // BDS + GPS + GLO
    BDS_GPS_GAL(0x0B),  // BDS + GPS + GAL
    GLO_GAL(0x0E),      // GLO + GAL
    BDS_GPS_GAL_GLO(0x0F);  // BDS + GPS + GAL + GLO

    companion object {
        /**
         * Only the listed combinations map. Any other code, for example 0x04 or 0x06, returns
         * UNKNOWN, the same as 0x00.
         */
        fun findEnum(value: Int): DroneGpsEnum {
            DroneGpsEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
