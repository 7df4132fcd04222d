/*
 * Maps numeric component codes to enum constants, each carrying an Int code, an English label and
 * a descriptive module name. The codes fall into two ranges, roughly 1000–1540 and 10001–10252 for
 * the DF_ entries, and the constants are not declared in numeric order. Incoming codes become
 * constants only through findEnum, which scans the constants in declaration order and falls back
 * to NONE, so declaration order decides the result whenever two constants share a code.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

/**
 * describe : 飞机组件枚举类
 */
enum class DroneComponentIdEnum (var value:Int,var englishName:String,var moduleName:String){

    /**
     * Code 0 matches NONE directly, and findEnum also returns NONE for any unmatched code, so a
     * caller cannot tell a real 0 from an unknown code.
     */
    NONE(0,"None","未知"),
    UPGRADE_NODE1(1000, "UpgradeService_VISION","升级服务VISION"),
    UPGRADE_NODE2(1003, "UpgradeService_SKYLINK","升级服务SKYLINK"),
    MICRO_FTP_SKYLINK(1240, "MicroFtp_SKYLINK","文件服务SKYLINK"),
    MICRO_FTP_VISION(1241, "MicroFtp_VISION","文件服务VISION"),
    SERVICE_MAIN_CONTROL(1021, "ServiceMainControl","业务主控服务"),
    /**
     * Shares code 1031 with COMPONENT_PROTOCOL_GATEWAY_RC below; because this constant is declared
     * first, findEnum(1031) always returns it.
     */
    PROTOCOL_GATEWAY_RC(1031, "GATEWAY_RC","协议网关"),
    SYSTEM_PACK(1040, "SystemPackage","系统包版本"),
    SYS_MANAGER_LC1881(1041, "SysStaManageService_SKYLINK","系统资源管理服务SKYLINK"),
    SYS_MANAGER_QCOM8475(1042, "SysStaManageService_VISION","系统资源管理服务VISION"),
    COMPONENT_ID_SYS_MANAGER_SKYLINK_RC(1043, "SYS_MANAGER_SKYLINK_RC","系统资源管理服务遥控器1881"),
    COMPONENT_ID_SYS_MANAGER_660_RC(1044, "SYS_MANAGER_660_RC","系统资源管理服务遥控器660"),

    ALINK_ROS_VISION(1050, "FcsGateway_VISION","飞控网关VISION"),
    ALINK_ROS_SKYLINK(1051, "FcsGateway_SKYLINK","飞控网关"),
    MIF(1060, "AutonomyMIF","SLAM"),
    PLANNER(1070, "Planner","运动规划"),
    SOA(1080, "SOACalib","SOA"),
    AI(1090, "AiService","Ai服务"),
    MISSION_MANAGER(1100, "MissionManager","飞行任务管理"),
    CAMERA(1120, "camera","相机服务"),
    /**
     * The radar codes 1280–1286 sit before REMOTEL_ID at 1140, so ordinal order and code order
     * differ here and in several later places; compare constants by value, not by ordinal.
     */
    RADAR(1280, "RadarService","雷达网关"),
    RADAR_FRONT(1281, "Radar_Front","前视雷达"),
    RADAR_BACK(1282, "Radar_Back","后视雷达"),
    RADAR_UP(1283, "Radar_Up","上视雷达"),
    RADAR_DOWN(1284, "Radar_Down","下视雷达"),
    RADAR_LEFT(1285, "Radar_Left","左视雷达"),
    RADAR_RIGHT(1286, "Radar_Right","右视雷达"),
    REMOTEL_ID(1140, "RemoteID","RemoteID"),
    FCS(1150, "FCS","飞控"),
    BATTERY(1160, "SmartBattery","电池"),
    GIMBAL(1170, "Gimbal","云台"),
    /**
     * The four ESC entries use consecutive codes 1180 to 1183, so ESCn has code 1179 + n.
     */
    ESC1(1180, "ESC1","电调1"),
    ESC2(1181, "ESC2","电调2"),
    ESC3(1182, "ESC3","电调3"),
    ESC4(1183, "ESC4","电调4"),
    PLATFORM_VISION(1190, "VISION","视觉平台系统"),
    PLATFORM_SKYLINK(1200, "SKYLINK","图传平台系统镜像"),
    FILL_LIGHT(1210, "FillLight","下视补光灯"),
    IXTETO_VISION(1220, "IxtetoVision","双目图像处理感知"),
    LOG_COLLECTOR_SKYLINK(1230, "LogCollector_SKYLINK","日志服务SKYLINK"),
    LOG_COLLECTOR(1231, "LogCollector_VISION","日志服务VISION"),
    ATSERVICE(1250, "AtServiceAir","AT服务"),
    NIGHT_LIGHT(1260, "NLight","夜航灯"),
    COMPONENT_RC(1400, "COMPONENT_RC","遥控器"),
    COMPONENT_MCU(1402, "COMPONENT_MCU","遥控器mcu"),
    /**
     * Declared after COMPONENT_MCU although its code 1401 is lower than 1402.
     */
    COMPONENT_TRANSMIT(1401, "COMPONENT_TRANSMIT_RC","遥控器transmit"),
    COMPONENT_MOTOR(1403, "COMPONENT_MOTOR","遥控器电机驱动板"),
    COMPONENT_ATSERVICE_RC(1251, "COMPONENT_ATSERVICE_RC","遥控At服务"),
    /**
     * findEnum never returns this constant for code 1031, since PROTOCOL_GATEWAY_RC matches first;
     * it is reachable only by direct reference or by name.
     */
    COMPONENT_PROTOCOL_GATEWAY_RC(1031, "COMPONENT_PROTOCOL_GATEWAY_RC","遥控协议网关"),
    TIME_SYNC_LC1881(1270, "TimeSync_SKYLINK","时间同步服务SKYLINK"),
    TIME_SYNC_SM8475(1271, "TimeSync_VISION","时间同步服务VISION"),

    ALBUM_MANAGER(1500, "ALBUM_MANAGER","相册管理"),
    /**
     * From here on, moduleName holds an English description instead of a Chinese one, so the field
     * is not in one display language across all constants.
     */
    COMPONENT_ID_SYSTEM_CHECK(1310, "SYSTEM_CHECK","System Check component description"),
    COMPONENT_ID_TIME_SYNC_CAMERA(1272, "TIME_SYNC_CAMERA","Description for time synchronization camera"),
    COMPONENT_ID_ACCPROXY(1510, "ACCPROXY","Accessories proxy description"),
    COMPONENT_ID_NTRIP_CLIENT(1516, "NTRIP_CLIENT","Ntrip client (RTK functionality) description"),
    COMPONENT_ID_LTE_AGENT(1517, "LTE_AGENT","4G/5G module proxy service description"),
    COMPONENT_ID_MQTT_AGENT(1518, "MQTT_AGENT","MQTT proxy service description"),
    COMPONENT_ID_RTMP_CLIENT(1519, "RTMP_CLIENT","RTMP client description"),
    COMPONENT_ID_TIME_SYNC_SERVER(1520, "TIME_SYNC_SERVER","Time synchronization server description"),
    COMPONENT_ID_TIME_SYNC_CLIENT(1521, "TIME_SYNC_CLIENT","Time synchronization client description"),
    COMPONENT_ID_TIME_SYNC_NODE1(1522, "TIME_SYNC_NODE1","Time synchronization node 1 description"),
    COMPONENT_ID_TIME_SYNC_NODE2(1523, "TIME_SYNC_NODE2","Time synchronization node 2 description"),
    COMPONENT_ID_LOG_CLIENT(1530, "LOG_CLIENT","Log client description"),
    COMPONENT_ID_PLATFORM_CAMERA(1540, "PLATFORM_CAMERA","Description for platform camera"),

    COMPONENT_ID_58G_RC(1404, "Ground 5.8G","地面端5.8G"),    // 地面端 5.8G 模块

    /**
     * DF_ entries use a separate range starting at 10001; englishName repeats across ranges, for
     * example "Gimbal" for both GIMBAL and DF_COMPONENT_GIMBAL, so englishName is not a unique
     * key.
     */
    DF_COMPONENT_FC(10001,"Flight Control","飞控"),
    DF_COMPONENT_FIT(10002,"Flight Image Transmission","空中图传"),
    DF_COMPONENT_GIT(10003,"Ground Image Transmission","地面图传"),
    DF_COMPONENT_REMOTER_PLAYER(10004,"Remote Player","遥控播放器"),
    DF_COMPONENT_BS_MCU(10005,"Base Station MCU","基站MCU"),
    DF_COMPONENT_GIMBAL_ECS_PITCH(10007,"Gimbal Esc Pitch","云台电调pitch"),
    DF_COMPONENT_GIMBAL_ECS_ROLL(10008,"Gimbal Esc Roll","云台电调roll"),
    DF_COMPONENT_GIMBAL_ECS_YAW(10009,"Gimbal Esc Yaw","云台电调yaw"),
    DF_COMPONENT_BATTERY(10010,"Aircraft Battery","智能电池"),
    DF_COMPONENT_GIMBAL(10011,"Gimbal","云台"),
    DF_COMPONENT_OA(10012,"Obstacle Avoidance","避障"),
    DF_COMPONENT_REMOTER(10013,"Remote Control Sticks","遥控器android"),
    DF_COMPONENT_GROUND_MCU(10014,"Ground MCU","地面MCU"),
    DF_COMPONENT_SONAR(10015,"Sonar","超声"),
    DF_COMPONENT_RADAR(10016,"Radar","雷达"),
    DF_COMPONENT_ECS_1(10020,"Esc 1","电调1"),
    DF_COMPONENT_ECS_2(10021,"Esc 2","电调2"),
    DF_COMPONENT_ECS_3(10022,"Esc 3","电调3"),
    DF_COMPONENT_ECS_4(10023,"Esc 4","电调4"),
    DF_COMPONENT_DATA_FORWARDING(10024,"Data Forwarding","数据转发"),
    DF_COMPONENT_VISUAL_M1(10025,"Visual Module 1","视觉模块1"),
    DF_COMPONENT_VISUAL_M2(10026,"Visual Module 2","视觉模块2"),
    DF_COMPONENT_VISUAL_M3(10027,"Visual Module 3","视觉模块3"),
    DF_COMPONENT_PC(10028,"PC","电脑"),
    DF_COMPONENT_OPTICAL_FLOW(10029,"Optical Flow","光流"),
    DF_COMPONENT_APP(10032,"APP","APP"),
    DF_COMPONENT_CAMERA(10033,"Camera","相机"),
    DF_COMPONENT_DF_ECS_1(10034,"DF ESC 1","电调控制板1"),
    DF_COMPONENT_DF_ECS_2(10035,"DF ESC 2","电调控制板2"),
    DF_COMPONENT_DF_ECS_3(10036,"DF ESC 3","电调控制板3"),
    DF_COMPONENT_DF_ECS_4(10037,"DF ESC 4","电调控制板4"),
    DF_COMPONENT_CHARGE_HUB(10038,"Multi-Charging Hub","chargehub电池接口板"),
    DF_COMPONENT_BATTERY_HUB(10039,"Battery Hub","电池接口板"),
    DF_COMPONENT_5_8G_AIR_TRANS(10041,"5.8G Data Transmission Aircraft Terminal","5.8G数传飞机端"),
    DF_COMPONENT_5_8G_GND_TRANS(10042,"5.8G Data Transmission Ground Terminal","5.8G数传地面端"),
    /**
     * Code 10045 is declared before 10043, another place where declaration order does not follow
     * code order.
     */
    DF_COMPONENT_BS_TRANSMISSION(10045,"Base Station Image Transmission","基站图传"),
    DF_COMPONENT_AIR_SPEED(10043,"Airspeed","空速计"),
    DF_COMPONENT_GPS(10060,"GPS","GPS"),
    DF_COMPONENT_VISUAL_GIMBAL(10061,"Visual Gimbal","视觉云台"),
    DF_COMPONENT_AIR_RTK(10250,"Aircraft RTK","飞机端RTK模块"),
    DF_COMPONENT_GND_RTK(10251,"Ground RTK","地面端RTK模块"),
    DF_COMPONENT_BS_WIFI(10252,"Base Station WIFI","基站WIFI"),

    /**
     * The semicolon ends the constant list so that the companion object can follow.
     */
    ;
    companion object {
        /**
         * Linear lookup from a code to a constant that never returns null: findEnum(1182) returns
         * ESC3, and findEnum(9999) returns NONE.
         */
        fun findEnum(value: Int): DroneComponentIdEnum {
            // values() builds a fresh array on every call, and the scan returns at the first
            // constant whose value equals the argument.
            DroneComponentIdEnum.values().forEach {
                if (it.value==value){
                    return it
                }
            }
            return NONE
        }
    }
}
