/*
 * Names the drone work modes by integer code; findEnum maps a raw code to a mode, and
 * isMissionMode picks out the modes treated as missions.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class DroneWorkModeEnum(var value: Int) {
    DISARM(0x00),           // 停桨
    WAYPOINT(0x01),        // 航点飞行
    RECTANGLE(0x02),        // 矩形扫描
    POLYGON(0x03),        // 多边形扫描
    PTHOTOGRAPHY(0x04),        // 精细航拍
    VEDIO(0x05),        // 视频航拍
    KEYFRAME(0x06),        // 关键帧建模
    DELAYSURR(0x07),        // 智能环绕
    NORMAL_ORBIT(0x08),        // 普通环绕
    PANORAMA(0x09),        // 全景航拍
    RETURN(0x0A),        // 断点续飞
    SPIRAL(0x0B),        // 螺旋上升
    SUPERCLEAR_MAT(0x0C),        // 超清地图
    TRACK(0x0D),        // 目标追踪
    LAND(0x0E),        // 降落
    TAKEOFF(0x0F),        // 起飞
    INTEREST_POINT(0x10),        // 兴趣点环绕
    INFRARED_TRACK(0x11),        // 热成像跟踪
    AIR_STRIP(0x12),        // 发射塔飞行
    POLYGONAL_IMITATION(0x13),        // 多边形仿建
    MONOMER_SURROUND(0x14),        // 单体环绕
    LAND_MANUAL(0x15),        // 降落
    PANORAMIC_INTELLIGENT_DETECT(0x16),        // 全景智能侦测
    SECURITY_INTELLIGENT_DETECT(0x17),        // 安防智能侦测
    MANUAL_SMOOTH(0x18), // 手动平滑模式
    MANUAL_NORMAL(0x19), // 手动标准模式
    SEMI_AUTO(0x1A), // 手动半自动
    GPS_ESCAPE(0x1B), // gps脱困
    /**
     * Code 0x1C has no constant, so findEnum(0x1C) returns UNKNOWN.
     */
    PLANNER_INVALID(0x1D),          // 航路规划通用模式

    SMART_MODE_SWARM(0x1E), //枢纽蜂群模式
    SMART_MODE_FAST(0x1F), //枢纽急速模式
    SMART_MODE_ORBIT_MODELING(0x20), //枢纽环绕建模模式
    SMART_MODE_KML(0x21), //枢纽通用航线模式(KML)
    SMART_MODE_SWARM_SEARCH(0x22), // 集群搜捕

    SMART_MODE_REMOTE_CONTROL(0x23), // 遥控智能模式
    SMART_MODE_TRAFFIC_ACCIDENTS(0x24), // 交通事故智能模式
    SMART_MODE_INTELLECT_TRACK(0x25), // 智能跟踪模式

    /**
     * UNKNOWN holds -1 rather than a sent code, so findEnum(-1) matches it directly and every
     * other unlisted code reaches it through the fallback.
     */
    UNKNOWN(-1);

    companion object {
        /**
         * Does a linear scan in declaration order; because the codes are unique, the first match
         * is the only match.
         */
        fun findEnum(value: Int): DroneWorkModeEnum {
            DroneWorkModeEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }

        /**
         * Returns true only for SMART_MODE_KML; every other mode, including WAYPOINT and the other
         * SMART_MODE values, returns false.
         */
        fun isMissionMode(mode: DroneWorkModeEnum): Boolean {
            when (mode) {
                SMART_MODE_KML -> return true
                else -> {
                }
            }
            return false
        }
    }
}
