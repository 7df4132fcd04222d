/*
 * File type codes 1, 5, 6 and 7 with an UNKNOWN fallback; findEnum converts a received integer
 * back into a constant.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

/**
 * 文件类型
 */
enum class DFFileTypeEnum(var value: Int) {
    ELEVATION(0x01), //高程
    WAYPOINT(0x05), //传航点
    GEOFENCE(0x06), //传电子围栏
    TEMP_MISSION(0x07), //传临时任务
    UNKNOWN(-1);

    companion object {
        fun findEnum(value: Int): DFFileTypeEnum {
            for (dffte in values()) {
                if (dffte.value == value) {
                    return dffte
                }
            }
            // Any unlisted code, such as 2, lands here.
            return UNKNOWN
        }
    }
}
