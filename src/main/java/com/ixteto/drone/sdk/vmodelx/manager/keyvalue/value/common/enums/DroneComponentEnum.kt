/*
 * Maps numeric module codes in reported warnings and states to named components: the 1000 range
 * covers aircraft modules, 1100 the remote controller and 1200 the nest. Several constants share a
 * code, and findEnum resolves a code to whichever matching constant is declared first. Unmatched
 * codes are logged before UNKNOWN is returned.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

import com.ixteto.drone.sdk.log.SDKLog

enum class DroneComponentEnum(var value: Int) {

    UNKNOWN(0),

    SYSTEM_PACK(1000),
    MIF(1001),
    PLANNER(1002),
    SOA(1003),
    AISERVICE(1004),
    MISSION_MANAGER(1005),
    SERVICE_CONTROL(1006),
    ALINRK_ROS(1007),
    TARGET_ESTIMATION(1008),
    TARGET_CAMERA(1009),
    RADAR(1010),
    TARGET_UPGRADE(1011),
    TARGET_REMOTEID(1012),
    TARGET_FCS(1013),
    TARGET_BATTERY(1014),
    TARGET_GIMBAL(1015),
    TARGET_ESC(1016),
    SYSTEM_MANAGER(1017),
    PLATFORM_VISION(1018),
    PLATFORM_SKYLINK(1019),
    FILL_LIGHT(1020),
    IXTETO_VISION(1021),
    LOG_COLLECTOR(1022),
    MICRO_FTP(1023),
    ATSERVICE_AIR(1024),
    NIGHT_LIGHT(1025),
    TIME_SYNC(1026),

    //遥控器端模块
    COMPONENT_RC(1100),
    /**
     * COMPONENT_MCU through GATEWAY_RC (1101 to 1105) share their codes with MCU_RC through
     * PROTOCOL_GATEWAY_RC below; being declared first, these are what findEnum returns for 1101 to
     * 1105.
     */
    COMPONENT_MCU(1101),
    COMPONENT_TRANSMIT(1102),
    COMPONENT_MOTOR(1103),
    AT_SERVICE(1104),
    GATEWAY_RC(1105),

    /**
     * Code 1028 is declared here after the remote-controller block, and no constant holds 1027, so
     * findEnum(1027) logs and returns UNKNOWN.
     */
    ALBUM_MANAGER(1028),

    //来自MCU  仅仅上报给APP
    MCU_RC(1101),
    //来自Transmit  仅仅上报给APP
    TRANSMIT_RC(1102),
    //来自MOTOR  仅仅上报给APP,
    MOTOR(1103),
    //来自AT Service  仅仅上报给APP,
    ATSERVICE_RC(1104),
    //来自CONNECTOR 仅仅上报给APP
    PROTOCOL_GATEWAY_RC(1105),

    COMPONENT_SYS_MANAGER_RC(1106),

    /**
     * 巢模块
     */
    COMPONENT_TYPE_NEST(1200),

    /**
     * 电源板模块
     */
    COMPONENT_TYPE_NEST_POWER(1201),
    /**
     * 配件管理固件模块
     */
    COMPONENT_TYPE_NEST_PART(1202),
    /**
     * 电调模块
     */
    COMPONENT_TYPE_NEST_ECM_DRIVER_BOARD(1203),
    /**
     * 充电模块
     */
    COMPONENT_TYPE_NEST_CHARGER_MODULE(1204),
    /**
     * 巢控模块
     */
    COMPONENT_TYPE_NEST_CORE_BOARD(1205),
    /**
     * 巢app模块
     */
    COMPONENT_TYPE_NEST_APP(1206),;

    companion object {
        fun findEnum(value: Int): DroneComponentEnum {
            // values() follows declaration order, which decides the winner among constants with
            // duplicate codes.
            for (dce in values()) {
                if (dce.value == value) {
                    return dce
                }
            }
            // Only unmatched codes reach this log; an input of 0 returns UNKNOWN through the loop
            // without logging.
            SDKLog.i("DroneComponentEnum","未知的模块类型:$value")
            return UNKNOWN
        }
    }
}
