// Stand-in for the drone SDK's file kinds FileTypeEnum (value is the type number sent to the drone's file server).
package com.ixteto.drone.sdk.vmodelx.module.fileservice

enum class FileTypeEnum(val value: Int) {
    MISSION(1),
    TEMP_MISSION(2),
    MISSION_KMZ(3),
    FLY_ZONE(4),
    FIXED_NO_FLY_ZONE(5),
    TEMP_NO_FLY_ZONE(6),
    AUTHORIZED_ZONE(7),
    ELECTRIC_BARRIER(8),
    ELEVATION(9),
    OTA(10),
}
