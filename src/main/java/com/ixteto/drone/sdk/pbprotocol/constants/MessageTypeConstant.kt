/*
 * Holds the string identifiers that name message types and parameter keys, gathered as
 * compile-time constants in one Kotlin object. The object has no state, no methods and no required
 * call order, so the exact text of each value is its whole contract. Each entry is a const val, so
 * the Kotlin compiler copies the literal into every use site, and Java code reads them as static
 * final fields. Section comments group the entries by subsystem, such as flight control, missions,
 * RTK, remote controller, gimbal, vision, payload, upgrade, mesh groups and Wi-Fi. Values mix
 * upper snake case, lower camel case and lowercase with underscores, and a value often differs
 * from its constant's name, so callers should reference the constant rather than retype the
 * string.
 */
package com.ixteto.drone.sdk.pbprotocol.constants

/**
 * Because this is an object with only const members, no instance is ever created or initialised at
 * run time. Every value is a compile-time constant, so any entry can appear in annotations and as
 * a when branch label. Editing a value changes only code recompiled afterwards, because modules
 * compiled earlier already hold the old literal.
 */
object MessageTypeConstant {

    /**
     * GET and SET are the only short lowercase values at the top. Kotlin compares strings
     * case-sensitively, so "get" will not match an upper-case "GET" coming from anywhere else.
     */
    const val GET = "get"
    const val SET = "set"
    /**
     * The two heartbeat values differ only in their final word, APP or PHONE. The LISTENER_ part
     * of each constant name does not appear in its value.
     */
    const val LISTENER_HEARTBEAT_APP = "HEARTBEAT_APP"
    const val LISTENER_HEARTBEAT_PHONE = "HEARTBEAT_PHONE"

    /**
     * The name and the value are the same text here, so searching for either finds this entry.
     */
    const val RC_QUERY_DEVICE_INFO_MSG = "RC_QUERY_DEVICE_INFO_MSG"

    /**
     * The value is DRONE_ABNORMAL_NTFY, not the constant's own name, so a text search for the
     * string that arrives must use that value.
     */
    const val DRONE_EVENT_NTFY = "DRONE_ABNORMAL_NTFY"//飞行事件id事件集合
    /**
     * The value is mixed case with one underscore, unlike the upper snake case around it, and must
     * be matched exactly as written.
     */
    const val DRONE_WARNING_MF_NTFY = "DroneWarning_MFNtfy"
    const val DRONE_TEMP_CONNECT_NTFY = "DRONE_TEMP_CONNECT_NTFY"
    //上报飞行高度
    const val DRONE_TAKEOFF_HEIGHT = " DRONE_TAKEOFF_HEIGHT"
    const val DRONE_WARNING_NTFY = "DRONE_WARNING_NTFY"//异常状态告警
    /**
     * DRONE_REMOTE_CONTROL_HEARTBEAT, further down, begins with this same value. A prefix test
     * such as startsWith on this string would therefore match both entries, while an equality test
     * separates them.
     */
    const val DRONE_REMOTE_CONTROL = "DRONE_REMOTE_CONTROL" //丐版启用/结束遥控/服务,丐版遥控板心跳
    const val DRONE_EMERGENCY_STOP = "DRONE_EMERGENCY_STOP" //紧急停止，即刻制动
    /**
     * This value shares the DRONE_EMERGENCY_ prefix with the entry above, so choosing between the
     * two constants selects a different string.
     */
    const val DRONE_EMERGENCY_PADDLE_STOP = "DRONE_EMERGENCY_PADDLE_STOP" //紧急停桨

    /**
     * The value is lowercase with underscores even though the name is upper case. A case-sensitive
     * comparison against DRONE_TAKEOFF_TO_RALLY_POINT in capitals would fail.
     */
    const val DRONE_TAKEOFF_TO_RALLY_POINT = "drone_takeoff_to_rally_point"
    const val ENABLE_LANDING_PROTECTION = "ENABLE_LANDING_PROTECTION"
    const val IGNORE_LANDING_RISK = "IGNORE_LANDING_RISK"
     /**
      * As with the rally-point entry, the value is lowercase while the name is upper case.
      */
     const val DRONE_UNLOCK_NTFY = "drone_unlock_ntfy"
    const val DRONE_RUNNING_MODE = "DRONE_RUNNING_MODE"
    const val AUTO_UPGRADE_PRE_CHECK_NTFY = "AUTO_UPGRADE_PRE_CHECK_NTFY"

    const val NO_FLY_ENABLE_MSG = "NO_FLY_ENABLE_MSG"

    /**起落架上报**/
    const val JETTISION_GEAR_STATUS_NTFY="JETTISION_GEAR_STATUS_NTFY"
    /**一键起落架控制**/
    const val JETTISION_GEAR_CONTROL="JETTISION_GEAR_CONTROL"




    /***********************数字喊话器 Start***********************************/
    /**
     * 喇叭灯光
     * */
    const val LOUDSPEAKER_LIGHTING_JZ_SPEAKE_REALTIME = "LOUDSPEAKER_LIGHTING_JZ_SPEAKE_REALTIME"
    /**
     * The three loudspeaker lighting values share one long prefix and differ only in their last
     * segment, so a copied constant that is not edited lands on a sibling entry.
     */
    const val LOUDSPEAKER_LIGHTING_JZ_CONTROL = "LOUDSPEAKER_LIGHTING_JZ_CONTROL"
    const val LOUDSPEAKER_LIGHTING_JZ_QUERY = "LOUDSPEAKER_LIGHTING_JZ_QUERY"

    /***********************数字喊话器 end***********************************/

    const val ADS_B_REPORT = "ADS_B_REPORT"

    /**
     * The five orbit modelling values cover start, pause, continue, enter and exit, and each value
     * equals its constant name.
     */
    const val ORBIT_MODELING_START_MSG = "ORBIT_MODELING_START_MSG"
    const val ORBIT_MODELING_PAUSE_MSG = "ORBIT_MODELING_PAUSE_MSG"
    const val ORBIT_MODELING_CONTINUE_MSG = "ORBIT_MODELING_CONTINUE_MSG"
    const val ORBIT_MODELING_ENTER_MSG = "ORBIT_MODELING_ENTER_MSG"
    const val ORBIT_MODELING_EXIT_MSG = "ORBIT_MODELING_EXIT_MSG"

    const val DRONE_REMOTE_CONTROL_HEARTBEAT = "DRONE_REMOTE_CONTROL_HEARTBEAT"

    /**
     * The value drops the _MSG ending that the name carries, while the night-navigation entry
     * below keeps a Msg ending inside its value. The suffix of a name in this block therefore does
     * not predict its value.
     */
    const val DRONE_CONTROL_LED_MSG = "DroneControlLed"//控制无人机外观灯
    const val DRONE_CONTROL_NIGHT_NAVIGATION_LED_MSG = "DroneControlNightNavigationLedMsg"//控制无人机夜航灯
    /**
     * This entry uses upper snake case, unlike the camel-case values on either side of it.
     */
    const val DRONE_CONTROL_LED_FIRE_MSG = "DRONE_CONTROL_LED_FIRE_MSG"//控制无人机熄火灯
    const val DRONE_QUERY_LED_STATUS_MSG = "DroneQueryLedStatus"//查询无人机外观灯状态
    //----------------------------top-------------------------------------
    /*****************top上行*********************/
    const val DRONE_VERSION_NTFY = "DRONE_VERSION_NTFY"
    /**
     * The calibration event and schedule entries are upper snake case, but the calibration command
     * entry below switches to lower camel case.
     */
    const val DRONE_CALIBRATION_EVENT_NTFY = "DRONE_CALIBRATION_EVENT_NTFY"
    const val DRONE_CALIBRATION_SCHEDULE_NTFY = "DRONE_CALIBRATION_SCHEDULE_NTFY"
    const val DRONE_CALIBRATION_COMMAND_MSG = "droneCalibrationCommandMsg"
    /**
     * The high- and low-frequency system status values differ only at the HF/LF letters in the
     * middle, so a one-letter slip selects the other entry.
     */
    const val DRONE_SYSTEM_STATUS_HF_NTFY = "droneSystemStatusHFNtfy"
    const val DRONE_SYSTEM_STATUS_LF_NTFY = "droneSystemStatusLFNtfy"
    const val DRONE_UTC_TIME_SYNC_NTFY = "DRONE_UTC_TIME_SYNC_NTFY"
    /**
     * The constant name here is camel case while its value is upper snake case, the reverse of the
     * usual pattern in this object.
     */
    const val DroneWifiHeartbeatNtfy = "DRONE_WIFI_HEARTBEAT_NTFY"

    //----------------------------top-------------------------------------
    /*****************飞控下行*********************/
    const val FCS_MAX_HEIGHT_MSG = "flightParamsMaxHeight"
    /**
     * Every value from the max-height entry through the atti-mode entry begins with flightParams,
     * including entries whose constant names start with MISSIONMANAGER rather than FCS. The name
     * prefix therefore does not tell which value family an entry belongs to.
     */
    const val FCS_MAX_RADIUS_MSG = "flightParamsMaxRadius"
    const val MISSIONMANAGER_BACK_HEIGHT_MSG = "flightParamsBackHeight"
    const val FCS_MAX_HORIZONTAL_SPEED_MSG = "flightParamsMaxHorizontalSpeed"
    const val FCS_MAX_ASCENT_SPEED_MSG = "flightParamsAscentSpeed"
    const val FCS_MAX_DESCENT_SPEED_MSG = "flightParamsDescentSpeed"
    const val MISSIONMANAGER_BATTERY_LOW_WARNING_MSG = "flightParamsBatteryLowWarning"
    const val MISSIONMANAGER_BAT_SERIOUS_LOW_WARNING_MSG = "flightParamsBatSeriousLowWarning"
    const val FCS_BUZZING_STATUS_MSG = "flightParamsBuzzingStatus"//查询蜂鸣告警
    const val MISSIONMANAGER_LOW_BAT_LOW_BACK_MSG = "flightParamsLowBatLowBack"//低空低电量返航
    const val FCS_ROLL_SENSITIVITY_MSG = "flightParamsRollSensitivity"//设置左右杆的横滚方向灵敏度
    const val FCS_PITCH_SENSITIVITY_MSG = "flightParamsPitchSensitivity"//设置左右摇杆前后方向灵敏度
    const val FCS_THRUST_SENSITIVITY_MSG = "flightParamsThrustSensitivity"//设置油门灵敏度
    const val FCS_YAW_ANGLE_SENSITIVITY_MSG = "flightParamsYawAngleSensitivity"//设置左右摇杆偏航角度方向灵敏度
    const val FCS_YAW_TRIP_SENSITIVITY_MSG = "flightParamsYawTripSensitivity"//设置左右摇杆偏航方向灵敏度
    const val FCS_BEGIN_MODE_MSG = "flightParamsBeginMode"//电机启动模式
    const val FCS_BRAKE_SENSITIVITY_MSG = "flightParamsBreakSensitivity"//刹车灵敏度
    const val FCS_ATTI_MODE_MSG = "flightParamsAttiMode"
    /**
     * From here the values switch between camelCase and lowercase_with_underscores line by line,
     * with no naming rule to derive one style from the other.
     */
    const val FCS_CALIBRATE_COMPASS_MSG = "calibrateCompass"//下行指令 指南针校准
    const val FCS_CALIBRATE_IMU_MSG = "calibrate_imu"//下行指令 水平校准
    const val FCS_GET_MISSION_GUID_MSG = "get_mission_guid"
    const val FCS_SET_HOMELOCATION_MSG = "set_homelocation"
    /**协调转弯**/
    const val FCS_COORDINATED_TURN_MSG = "coordinated_turn_msg"
    /**设置姿态灵敏度**/
    const val FCS_ATTITUDE_SENSITIVITY_MSG = "FCS_ATTITUDE_SENSITIVITY_MSG"
    /**
     * This entry sits inside the flight-control block but carries an AUTONOMY_MIF name and value.
     * The similar PLANNER_BAG_RECORD_ENABLE and PLANNER_ROS_BAG_RECORD_ENABLE entries further down
     * are separate strings.
     */
    const val AUTONOMY_MIF_BAG_RECORD_ENABLE = "AUTONOMY_MIF_BAG_RECORD_ENABLE"
    const val FCS_SET_PORTRAIT_MODE_MSG = "set_portrait_mode"
    /**设置在线迫降**/
    const val FCS_SET_LANDING_MSG = "setLoading"
    /**设置飞行档位**/
    const val FCS_GEAR_LEVEL_MSG = "FCS_GEAR_LEVEL_MSG"
    /**
     * Both no-fly-zone entries here use lowercase values and are distinct from NO_FLY_ENABLE_MSG
     * near the top.
     */
    const val FCS_CHECK_NFZ_UPLOAD_MSG = "check_nfz_upload"
    const val FCS_ENABLE_NFZ_MSG = "enable_nfz_msg"
    const val FCS_SET_ATTI_TAKEOFF_MSG = "set_atti_takeoff_msg"
    const val FCS_SET_COMPASS_TAKEOFF_MSG = "set_compass_takeoff"
    const val FCS_VISION_LOCATION_STATUS_MSG = "fcs_vision_location_status_msg"
    const val FCS_APAS_MODE_EN = "FCS_APAS_MODE_EN"
    /**
     * The return-speed entries here are separate strings from BACK_HSPEED_MSG and BACK_VSPEED_MSG
     * in the back-top section, even where the names look alike.
     */
    const val FCS_BACK_HORIZONTAL_SPEED = "FCS_BACK_HORIZONTAL_SPEED"
    const val FCS_BACK_VERTICAL_SPEED = "FCS_BACK_VERTICAL_SPEED"
    const val FCS_EN_GPS_MODE = "FCS_EN_GPS_MODE"
    const val FCS_SWITCH_GPS_MODE = "FCS_SWITCH_GPS_MODE"
    const val FCS_EN_SUPER_CAP_MSG = "FCS_EN_SUPER_CAP_MSG"
    const val FCS_RC_LOST_ACTION_MSG = "FCS_RC_LOST_ACTION_MSG"
    const val FCS_SET_POSITION_CORRECTION = "FCS_SET_POSITION_CORRECTION"
    const val FCS_SS_CUSTOM_MODE = "FCS_SS_CUSTOM_MODE"
    const val FCS_TMP_DISARM_AIR = "FCS_TMP_DISARM_AIR"
    /**灯语指令**/
    const val DRONE_LAMP_LANGUAGE_COMMAND_MSG = "DRONE_LAMP_LANGUAGE_COMMAND_MSG"
    const val DRONE_DEBUG_INFO_NTFY = "DRONE_DEBUG_INFO_NTFY"
    /**设置区域**/
    const val DRONE_SET_FLY_ZONE_COMMAND_MSG = "DRONE_SET_FLY_ZONE_COMMAND_MSG"
    /**清除区域**/
    const val DRONE_CLEAN_NOFLY_ZONE_COMMAND_MSG = "DRONE_CLEAN_NOFLY_ZONE_COMMAND_MSG"
    /**设置禁飞区域**/
    const val DRONE_SET_FLY_REGION_COMMAND_MSG = "DRONE_SET_FLY_REGION_COMMAND_MSG"

    /**
     * This group returns to camelCase and lowercase values, and none of them repeats an FCS_
     * prefix in its value.
     */
    const val FCS_CUSTOM_HOMELOCATION_MSG = "custom_homelocation"
    const val FCS_START_STOP_MOTOR_MSG = "startStopMotor"
    const val FCS_START_STOP_AUTOBACK_MSG = "startStopAutoback"
    const val FCS_CANCEL_LOWPOWER_BACK_MSG = "cacel_lowpower_back"
    const val FCS_TAKEOFF_AIRCRAFT_MSG = "takeOffAircraft"
    /**更新三维激光AutonomyMIF 领航使能开关**/
    const val AUTONOMY_MIF_WORK_STATUS_MSG = "AUTONOMY_MIF_WORK_STATUS_MSG"
    /**设置无人机用户昵称**/
    const val SYSTEM_MANAGER_DRONE_CUSTOM_NAME = "SYSTEM_MANAGER_DRONE_CUSTOM_NAME"
    /**状态上报控制开关**/
    const val SYSTEM_MANAGER_STATUS_REPORT_CONTROL_SW = "SYSTEM_MANAGER_STATUS_REPORT_CONTROL_SW"
    /**查询无人机异常**/
    const val SYSTEM_MANAGER_EXCEPTION_QUERY = "SYSTEM_MANAGER_EXCEPTION_QUERY"
    /**工作状态主动上报**/
    const val SYSTEM_MANAGER_WORK_STATUS_NTFY = "SYSTEM_MANAGER_WORK_STATUS_NTFY"
    const val SYSTEM_MANAGER_DEBUG_MSG = "SYSTEM_MANAGER_DEBUG_MSG"
    /**目标跟踪**/
    const val INTELLIGENT_TRACKING_TARGET_RECT_MSG = "INTELLIGENT_TRACKING_TARGET_RECT_MSG"
    /**进入跟踪**/
    const val INTELLIGENT_TRACKING_ENTER_MSG = "INTELLIGENT_TRACKING_ENTER_MSG"
    /**退出跟踪**/
    const val INTELLIGENT_TRACKING_EXIT_MSG = "INTELLIGENT_TRACKING_EXIT_MSG"
    /**三脚架跟随**/
    const val INTELLIGENT_TRACKING_TRIPOD_FOLLOW_MSG = "INTELLIGENT_TRACKING_TRIPOD_FOLLOW_MSG"
    /**自由跟踪**/
    const val INTELLIGENT_TRACKING_FREE_FOLLOW_MSG = "INTELLIGENT_TRACKING_FREE_FOLLOW_MSG"
    /**平行跟踪**/
    const val INTELLIGENT_TRACKING_PARALLEL_FOLLOW_MSG = "INTELLIGENT_TRACKING_PARALLEL_FOLLOW_MSG"
    /**动态跟随**/
    const val INTELLIGENT_TRACKING_DYNAMIC_FOLLOW_MSG = "INTELLIGENT_TRACKING_DYNAMIC_FOLLOW_MSG"
    /**停止跟踪**/
    const val INTELLIGENT_TRACKING_STOP_MSG = "INTELLIGENT_TRACKING_STOP_MSG"
    /**进入智能锁定*/
    const val INTELLIGENT_LOCK_ENTER_MSG = "INTELLIGENT_LOCK_ENTER_MSG"
    /**关闭智能锁定*/
    const val INTELLIGENT_LOCK_EXIT_MSG = "INTELLIGENT_LOCK_EXIT_MSG"
    /**开启智能锁定*/
    const val INTELLIGENT_LOCK_START_MSG = "INTELLIGENT_LOCK_START_MSG"
    /**--------------------------AiServiceCmdType-------start-----------------------**/
    /**设置目标类型**/
    const val AISERVICE_TARGET_TYPE_SET_MSG = "AISERVICE_TARGET_TYPE_SET_MSG"

    /**目标跟踪**/
    const val INTELLIGENT_INFRARED_TRACKING_TARGET_RECT_MSG = "INTELLIGENT_INFRARED_TRACKING_TARGET_RECT_MSG"
    /**进入跟踪**/
    const val INTELLIGENT_INFRARED_TRACKING_ENTER_MSG = "INTELLIGENT_INFRARED_TRACKING_ENTER_MSG"
    /**退出跟踪**/
    const val INTELLIGENT_INFRARED_TRACKING_EXIT_MSG = "INTELLIGENT_INFRARED_TRACKING_EXIT_MSG"
    /**三脚架跟随**/
    const val INTELLIGENT_INFRARED_TRACKING_TRIPOD_FOLLOW_MSG = "INTELLIGENT_INFRARED_TRACKING_TRIPOD_FOLLOW_MSG"
    /**自由跟踪**/
    const val INTELLIGENT_INFRARED_TRACKING_FREE_FOLLOW_MSG = "INTELLIGENT_INFRARED_TRACKING_FREE_FOLLOW_MSG"
    /**平行跟踪**/
    const val INTELLIGENT_INFRARED_TRACKING_PARALLEL_FOLLOW_MSG = "INTELLIGENT_INFRARED_TRACKING_PARALLEL_FOLLOW_MSG"
    /**动态跟随**/
    const val INTELLIGENT_INFRARED_TRACKING_DYNAMIC_FOLLOW_MSG = "INTELLIGENT_INFRARED_TRACKING_DYNAMIC_FOLLOW_MSG"
    /**停止跟踪**/
    const val INTELLIGENT_INFRARED_TRACKING_STOP_MSG = "INTELLIGENT_INFRARED_TRACKING_STOP_MSG"

    /** require takeover*/
    const val MISSION_TAKE_OVER_ENTER = "MISSION_TAKE_OVER_ENTER"
    /**
     * Two takeover constants differ only by a trailing _MSG in their names, yet their values
     * differ completely: MISSION_TAKE_OVER_ENTER against TakeOverEnter. Callers must pick the
     * constant whose value the receiving side compares against.
     */
    const val MISSION_TAKE_OVER_START = "MISSION_TAKE_OVER_START"
    const val MISSION_TAKE_OVER_ENTER_MSG = "TakeOverEnter"
    const val MISSION_TAKE_OVER_NTFY = "MISSION_TAKE_OVER_NTFY"

    /**扩展检测能力**/
    const val AISERVICE_EXTENDED_DETECT_CAP_NTFY = "AISERVICE_EXTENDED_DETECT_CAP_NTFY"
    /**
     * This entry and the notify entry above share the extended-detect-capability wording but
     * differ in their middle words, GET against NTFY.
     */
    const val AISERVICE_GET_EXTENDED_DETECT_CAP = "AISERVICE_GET_EXTENDED_DETECT_CAP"

    /**全景智能开关**/
    const val PANORAMA_INTELLIGENT_DETECT_ENTER_MSG = "PANORAMA_INTELLIGENT_DETECT_ENTER_MSG"
    /**
     * The panorama detect and security detect entries each come as an ENTER/EXIT pair, and the
     * values repeat the names.
     */
    const val PANORAMA_INTELLIGENT_DETECT_EXIT_MSG = "PANORAMA_INTELLIGENT_DETECT_EXIT_MSG"

    /**智能检测**/
    const val SECURITY_INTELLIGENT_DETECT_ENTER_MSG = "SECURITY_INTELLIGENT_DETECT_ENTER_MSG"
    const val SECURITY_INTELLIGENT_DETECT_EXIT_MSG = "SECURITY_INTELLIGENT_DETECT_EXIT_MSG"

    /**火力打击**/
    const val FIRE_STRIKE_ENTER_MSG = "FIRE_STRIKE_ENTER_MSG"
    /**
     * The fire strike set has five values: enter, exit, lock, start and stop.
     */
    const val FIRE_STRIKE_EXIT_MSG = "FIRE_STRIKE_EXIT_MSG"
    const val FIRE_STRIKE_LOCK_MSG = "FIRE_STRIKE_LOCK_MSG"
    const val FIRE_STRIKE_START_MSG = "FIRE_STRIKE_START_MSG"
    const val FIRE_STRIKE_STOP_MSG = "FIRE_STRIKE_STOP_MSG"

    /**手动编队**/
    const val MANUAL_FORMATION_ENTER_MSG = "MANUAL_FORMATION_ENTER_MSG"
    const val MANUAL_FORMATION_EXIT_MSG = "MANUAL_FORMATION_EXIT_MSG"
    const val MANUAL_FORMATION_CHANGE_MSG = "MANUAL_FORMATION_CHANGE_MSG"

    /**指挥中心**/
    const val COMMANDCENTER_ENADBLE_MSG = "COMMANDCENTER_ENADBLE_MSG"
    /**
     * The command-centre get and set entries follow the enable entry above and differ from each
     * other in a single word.
     */
    const val COMMANDCENTER_GET_MSG = "COMMANDCENTER_GET_MSG"
    const val COMMANDCENTER_SET_MSG = "COMMANDCENTER_SET_MSG"

    //--------------------mission-------------------------------------------------------
    /*****************航线上行*********************/
    const val MISSION_WAYPOINT_STATUS_REPORT_NTFY = "StatusReportNtfy"
    /**
     * The waypoint mission values are bare words with no prefix, such as Start, Stop, Pause, Enter
     * and Exit. The CONTINUE constant maps to Resume, so the name and value use different verbs.
     */
    const val MISSION_WAYPOINT_BREAK_REQUEST_MSG = "BreakRequest"
    const val MISSION_WAYPOINT_STOP_MSG = "Stop"
    const val MISSION_WAYPOINT_PAUSE_MSG = "Pause"
    const val MISSION_WAYPOINT_CONTINUE_MSG = "Resume"
    const val MISSION_WAYPOINT_ENTER_MSG = "Enter"
    const val MISSION_WAYPOINT_EXIT_MSG = "Exit"
    const val MISSION_WAYPOINT_START_MSG = "Start"

    /*****************航线下行*********************/
    const val MISSION_AUTO_ROTATE_MSG = "AutoRotate"//旋转航点

    /*****************群控上行***********************/

    const val MISSION_SWARM_STATUS_NTFY = "SwarmStatusReportNtfy" //轨迹状态
    const val MISSION_SWARM_FILE_UPLOAD_NTFY = "SwarmStatusUploadNtfy" //文件上传状态
    /**
     * The value omits the MISSION_ prefix that its constant name carries.
     */
    const val MISSION_SWARM_TASK_TARGET_LOCK_BY_RECT = "SWARM_TASK_TARGET_LOCK_BY_RECT" //锁定目标
    /*****************群控下行*********************/
    const val MISSION_SWARM_ENTER_MSG = "SwarmEnter" //进入
    /**
     * Every swarm control value here starts with Swarm, and MISSION_SWARM_CONTINUE_MSG maps to
     * SwarmResume rather than SwarmContinue.
     */
    const val MISSION_SWARM_EXIT_MSG = "SwarmExit" //退出
    const val MISSION_SWARM_START_MSG = "SwarmStart" //开始
    const val MISSION_SWARM_PAUSE_MSG = "SwarmPause" //暂停
    const val MISSION_SWARM_CONTINUE_MSG = "SwarmResume" //继续
    const val MISSION_SWARM_STOP_MSG = "SwarmStop" //结束
    const val MISSION_SWARM_ACTION_MSG = "SwarmAction" //拍照
    /*****************兴趣点上行**********************/
    const val MISSION_INTEREST_POINT_STATUS_REPORT_NTFY = "IPMStatusReport"
    /**
     * The interest-point entries carry an IPM prefix in their values, and the constant names do
     * not repeat it.
     */
    const val MISSION_INTEREST_POINT_CREAT_POINT_RESULT_NTFY = "IPMCreatePointResult"
    /*****************兴趣点下行**********************/
    const val MISSION_INTEREST_POINT_CREAT_POINT_MSG = "IPMCreatPoint"
    const val MISSION_INTEREST_POINT_ENTER_MSG = "IPMEnter"
    const val MISSION_INTEREST_POINT_EXIT_MSG = "IPMExit"
    const val MISSION_INTEREST_POINT_START_MSG = "IPMStart"
    const val MISSION_INTEREST_POINT_STOP_MSG = "IPMStop"

    /*****************事故精灵下行***********************/
    const val MISSION_ACCIDENTS_CONTINUE_MSG = "AccidentContinue"
    /**
     * The accident values do not share one prefix: enter and exit use AccidentMode, while the
     * others use Accident alone.
     */
    const val MISSION_ACCIDENTS_ENTER_MSG = "AccidentModeEnter"
    const val MISSION_ACCIDENTS_EXIT_MSG = "AccidentModeExit"
    const val MISSION_ACCIDENTS_PAUSE_MSG = "AccidentPause"
    const val MISSION_ACCIDENTS_START_DEAL_MSG = "AccidentStartDeal"
    const val MISSION_ACCIDENTS_START_MSG = "AccidentStart"
    /*****************kml航线下行***********************/
    const val MISSION_KML_CONTINUE_MSG = "KmlResume"
    /**
     * The KML values start with Kml, and the continue constant maps to KmlResume, matching the
     * swarm and waypoint sets.
     */
    const val MISSION_KML_ENTER_MSG = "KmlEnter"
    const val MISSION_KML_EXIT_MSG = "KmlExit"
    const val MISSION_KML_PAUSE_MSG = "KmlPause"
    const val MISSION_KML_START_MSG = "KmlStart"
    /*****************ros消息上下行**********************/
    const val MSG_FROM_TRACER_SERIALIZE  = "MSG_FROM_TRACER_SERIALIZE"
    /**
     * The tracer serialize pair is identical except for FROM and TO, so the direction rests on
     * that one word.
     */
    const val MSG_TO_TRACER_SERIALIZE  = "MSG_TO_TRACER_SERIALIZE"

    /**-------------------------------payload------------------------------**/
    const val ACCESS_PAYLOAD_LIST = "PAYLOAD_ACCESS_PAYLOAD_LIST"
    /**
     * Both winch entries gain a PAYLOAD_ prefix in their values that their constant names leave
     * out.
     */
    const val THROWER_MESSAGE = "PAYLOAD_THROWER"//绞车状态查询
    const val THROW_ACTION_MESSAGE = "PAYLOAD_THROW_ACTION"//绞车动作控制

    const val SWITCH_MESH_DEVICE_UPGRADE = "SWITCH_MESH_DEVICE_UPGRADE"
    const val DRONE_SET_COUNTRY_CODE_MSG = "DRONE_SET_COUNTRY_CODE_MSG"
    const val DRONE_KEY_INFO_HF_NTFY = "DRONE_KEY_INFO_HF_NTFY"
    const val DRONE_KEY_INFO_LF_NTFY = "DRONE_KEY_INFO_LF_NTFY"

    const val SWARM_MANAGER_REBOOT = "SWARM_MANAGER_REBOOT"
    //----------------------ai服务---------------
    const val AISERVICE_WAYPOINT_DETECT_TAKE_PHOTO_NTFY = "DetectTakePhotoNtfy"
    /**
     * These AI service values drop the AISERVICE_ prefix and the NTFY suffix that the constant
     * names carry.
     */
    const val AISERVICE_DETECT_TARGET_RECT_NTFY = "DetectTargetRect"  //目标检测结果
    const val AISERVICE_TRACKING_TARGET_RECT_NTFY = "TrackingTargetRect"  //目标追踪结果
    const val AISERVICE_DETECT_TAKE_PHOTO_NTFY = "DetectTakePhoto"  //拍照

    const val AISERVICE_WAYPOINT_RECORD_NTFY = "AISERVICE_WAYPOINT_RECORD_NTFY"  //航点飞行录像状态

    //---------------------------back-top 参数--------------------
    const val BACK_VSPEED_MSG = "BACK_VSPEED_MSG"
    /**
     * Both return-speed keys here keep identical names and values, unlike the flightParams-style
     * entries earlier.
     */
    const val BACK_HSPEED_MSG = "BACK_HSPEED_MSG"

    /*****基站下行*****/
    const val RTK_BASE_STATION_ON_OFF_MSG = "rtkBaseStationType"
    const val RTK_BASE_STATION_MODE_MSG = "rtkBaseStationMode"

    /*****Rtk下行*****/
    const val FCS_RTK_LOCATION_ENABLE_MSG = "rtkLocationEnable"
    /**
     * The RTK values are camelCase strings starting with rtk or getRtk/setRtk, while their
     * constant names begin with FCS_.
     */
    const val FCS_GET_RTK_AUTH_INFO_MSG = "getRtkAuthInfo"
    const val FCS_SET_RTK_AUTH_INFO_MSG = "setRtkAuthInfo"
    const val FCS_SWITCH_RTK_MODE = "rtkWitchRtkMode"
    const val FCS_RTK_SIGNAl_TYPE_MSG = "rtkSignalType"
    const val FCS_RTK_COORDINATE_SYSTEM_MSG = "rtkCoordinateSystem"



    /*****Rtk上行*****/
    const val FCS_RTK_DRONE_RTK_INFO_NTFY = "RtkInfoNtfy"
    /**
     * This RTK uplink block mixes three value styles: RtkInfoNtfy with a capital letter,
     * rtk-prefixed camelCase, and workStatusInfo with no rtk prefix at all.
     */
    const val RTK_BASE_STATION_RTCM_DATA_NTFY = "rtkRtcmData"
    const val RTK_BASE_STATION_INFO_NTFY = "rtkBaseStationInfo"
    const val DRONE_WORK_STATUS_INFO_NTFY = "workStatusInfo"
    const val DRONE_RTK_GPGGA_INFO_NTFY = "rtkGpggaInfo"
    const val DRONE_RTK_RAW_INFO_NTFY = "RtkRawInfoNtfy"

    /*****图传上行*****/
    const val RC_DEVICE_SIZE_MSG = "RC_DEVICE_SIZE_MSG"
    const val RC_ROCKER_SWITCH_MSG = "RC_ROCKER_SWITCH_MSG"
    const val RC_ENTER_CALIBRATION_MSG = "RC_ENTER_CALIBRATION_MSG"
    const val RC_EXIT_CALIBRATION_MSG = "RC_EXIT_CALIBRATION_MSG"
    const val RC_JOYSTICK_MID_QUERY_MSG = "RC_JOYSTICK_MID_QUERY_MSG"
    const val RC_LED_LIGHT_SWITCH_MSG = "RC_LED_LIGHT_SWITCH_MSG"
    const val RC_SYSTEM_TIME_MSG = "RC_SYSTEM_TIME_MSG"
    const val RC_QUICK_MATCH_CLEAR_BLACKLIST_MSG = "RC_QUICK_MATCH_CLEAR_BLACKLIST_MSG"
    const val RC_QUICK_MATCH_CHOOSE_CONNECT_MSG = "RC_QUICK_MATCH_CHOOSE_CONNECT_MSG"
    const val RC_SWITCH_DRONE_VIDEO_STREAM_MSG = "RC_SWITCH_DRONE_VIDEO_STREAM_MSG"
    const val RC_FACTORY_TEST_RESULT_NTF = "RC_FACTORY_TEST_RESULT_NTF"//产测
    const val RC_FACTORY_TEST_CONTROL_MSG = "RC_FACTORY_TEST_CONTROL_MSG"//产测
    const val RC_ROCKER_CONTROL_MODE_MSG = "RC_ROCKER_CONTROL_MODE_MSG" //摇杆控制模式
    const val RC_START_HARDWARE_STATE_NTFY_MSG = "RC_START_HARDWARE_STATE_NTFY_MSG"//开启/关闭硬件状态上报
    /**
     * Both hardware entries here use lowercase values with underscores, unlike the upper snake
     * case of the surrounding RC entries.
     */
    const val RC_HARDWARE_BUTTON_INFO_NTFY = "rc_hardware_button_info"//硬件按键状态
    const val RC_HARDWARE_STATE_NTFY = "rc_hardware_state"//硬件状态
    const val RC_58_CONNECT_STATUS_NTFY = "RC_58_CONNECT_STATUS_NTFY" //58 遥控器连接状态上报


    /*****图传下行*****/
    const val RC_STATE_NTFY = "rc_state_ntfy"
    const val RC_POSITION_NTFY = "RC_POSITION_NTFY"
    const val RC_HIDDEN_INFO = "RC_HIDDEN_INFO"
    const val RC_BAND_INFO_TYPE_NTFY = "RC_BAND_INFO_TYPE_NTFY" //图传频段
    /**
     * The value is camelCase even though the other entries in this block are upper snake case or
     * lowercase.
     */
    const val RC_ROCKER_CALIBRATION_STATE_NTFY = "rcRockerCalibrationStateNtfy" //摇杆校准状态


    /*****概览页-无人机设备*****/
    const val GET_DRONE_DEVICES_INFO_MSG = "getDroneDevicesInfoMsg"

    /*****概览页-系统初始化*****/
    const val GET_SYSTEM_INIT_DATA_MSG = "getSystemInitDataMsg" //系统初始化数据
    const val SET_SYSTEM_DATA_TIME_MSG = "setSystemDataTime" //系统时间校准

    /*****Upgrade*****/
    const val UPGRADE_DIFF_ABILITY_CHECK_MSG = "UPGRADE_DIFF_ABILITY_CHECK_MSG"
    /**
     * These upper snake case upgrade entries are separate strings from the camel-case Upgrade
     * constants further down, such as UpgradeEnter and UpgradeQuery.
     */
    const val UPGRADE_COMPONENT_CHECK_MSG = "UPGRADE_COMPONENT_CHECK_MSG"
    const val UPGRADE_STATE_QUERY_MSG = "UPGRADE_STATE_QUERY_MSG"
    const val UPGRADE_BROADCAST_MSG = "UPGRADE_BROADCAST_MSG"
    const val UPGRADE_VERSION_INFO_INQUIRE_MSG = "UPGRADE_VERSION_INFO_INQUIRE_MSG"
    const val UPGRADE_COMPONENT_RECOVER_MSG = "UPGRADE_COMPONENT_RECOVER_MSG"
    const val UPGRADE_CONDITIONAL_INFORMATION_MSG = "UPGRADE_CONDITIONAL_INFORMATION_MSG"
    const val UPGRADE_SWITCH_UPDOWN_BAND_MSG = "UPGRADE_SWITCH_UPDOWN_BAND_MSG"
    const val GET_FILE_INFO_MSG = "GET_FILE_INFO_MSG"

    /****设置图传天空端切换频率****/
    const val SET_ROUTE_WIFI_MSG = "SET_ROUTE_WIFI_MSG"

    // 云台
    const val GIMBAL_ANGLE_SPEED_CONTROL_MSG = "GIMBAL_ANGLE_SPEED_CONTROL_MSG";
    /**
     * The trailing semicolons in this block are optional in Kotlin and change nothing. The values
     * mix upper snake case and camelCase that begins with Gimbal.
     */
    const val GIMBAL_ANGLE_CONTROL_MSG = "GIMBAL_ANGLE_CONTROL_MSG";
    const val GIMBAL_ORIENTATION_CONTROL_MSG = "GIMBAL_ORIENTATION_CONTROL_MSG";
    const val GIMBAL_START_IMU_CALIBRATION_MSG = "GimbalStartIMUCalibration";
    const val GIMBAL_START_CALIBRATION_MSG = "GimbalStartCalibration";
    /**
     * This antenna entry sits among the gimbal constants but does not carry a GIMBAL prefix, and
     * TRACE_ANTENNA_ANGLE_INFO_NTFY further down is a different string.
     */
    const val SET_TRACE_ANTENNA_ANGLE_SPEED_MSG = "SET_TRACE_ANTENNA_ANGLE_SPEED_MSG";
    const val GIMBAL_PITCH_ADJUST_ANGLE_MSG = "GimbalPitchAdjustAngle";
    const val GIMBAL_ROLL_ADJUST_ANGLE_MSG = "GimbalRollAdjustAngle";
    const val GIMBAL_YAW_ADJUST_ANGLE_MSG = "GimbalYawAdjustAngle";
    const val GIMBAL_ROTATE_FOURAXIS_ANGLE_MSG = "GimbalRotateFouraxisAngle";
    const val GIMBAL_PITCH_ANGLE_RANGE_MSG = "GimbalPitchAngleRange";
    const val GIMBAL_PITCH_SPEED_MSG = "GimbalPitchSpeed";
    const val GIMBAL_WORK_MODE_MSG = "GimbalWorkMode";
    const val GIMBAL_HEART_BEAT_MSG = "GimbalHeatBeat";

    /**--------------------------NeoInsVioStateCmdType-------start-----------------------**/
    const val VISION_REPORT_EMERGENCY_MSG = "VisionReportEmergency";  //接近极限性能区域告警
    const val VISION_RADAR_DETECTION_MSG = "VisionRadarDetection";  //雷达检测事件
    /**
     * The avoidance settings follow one pattern for the horizontal, bottom and top directions: an
     * obstacle-avoidance entry plus a warning-distance entry and a brake-distance entry. The order
     * of the warning and brake entries varies between directions.
     */
    const val VISION_HORIZONTAL_OBSTACLE_AVOIDANCE_MSG = "VisionHorizontalObstacleAvoidance";  //水平方向避障开关
    const val VISION_HORIZONTAL_WARNING_DISTANCE_MSG = "VisionHorizontalWarningDistance";  //水平方向预警距离
    const val VISION_HORIZONTAL_BRAKE_DISTANCE_MSG = "VisionHorizontalBrakeDistance";  //水平方向刹停距离
    const val VISION_BOTTOM_OBSTACLE_AVOIDANCE_MSG = "VisionBottomObstacleAvoidance";  //下方向避障开关
    const val VISION_BOTTOM_BRAKE_DISTANCE_MSG = "VisionBottomBrakeDistance";  //下方向刹停距离
    const val VISION_BOTTOM_WARNING_DISTANCE_MSG = "VisionBottomWarningDistance";  //下方向预警距离
    const val VISION_TOP_OBSTACLE_AVOIDANCE_MSG = "VisionTopObstacleAvoidance";  //上方向避障开关
    const val VISION_TOP_BRAKE_DISTANCE_MSG = "VisionTopBrakeDistance";  //上方向刹停距离
    const val VISION_TOP_WARNING_DISTANCE_MSG = "VisionTopWarningDistance";  //上方向预警距离
    /**--------------------------NeoInsVioStateCmdType-------end-----------------------**/
    /**--------------------------视觉感知数据-----------------------**/
    const val VISION_PERCEPTION_DATA_HEAD_MSG = "VISION_PERCEPTION_DATA_HEAD_MSG"
    /**
     * Each of six directions (HEAD, REAR, LEFT, RIGHT, TOP and BOTTOM) has a plain entry and a
     * _KEY_MSG entry. The distorted-image entry is a single key with no plain partner.
     */
    const val VISION_PERCEPTION_DATA_HEAD_KEY_MSG = "VISION_PERCEPTION_DATA_HEAD_KEY_MSG"
    const val VISION_PERCEPTION_DATA_REAR_MSG = "VISION_PERCEPTION_DATA_REAR_MSG"
    const val VISION_PERCEPTION_DATA_REAR_KEY_MSG = "VISION_PERCEPTION_DATA_REAR_KEY_MSG"
    const val VISION_PERCEPTION_DATA_LEFT_MSG = "VISION_PERCEPTION_DATA_LEFT_MSG"
    const val VISION_PERCEPTION_DATA_LEFT_KEY_MSG = "VISION_PERCEPTION_DATA_LEFT_KEY_MSG"
    const val VISION_PERCEPTION_DATA_RIGHT_MSG = "VISION_PERCEPTION_DATA_RIGHT_MSG"
    const val VISION_PERCEPTION_DATA_RIGHT_KEY_MSG = "VISION_PERCEPTION_DATA_RIGHT_KEY_MSG"
    const val VISION_PERCEPTION_DATA_TOP_MSG = "VISION_PERCEPTION_DATA_TOP_MSG"
    const val VISION_PERCEPTION_DATA_TOP_KEY_MSG = "VISION_PERCEPTION_DATA_TOP_KEY_MSG"
    const val VISION_PERCEPTION_DATA_BOTTOM_MSG = "VISION_PERCEPTION_DATA_BOTTOM_MSG"
    const val VISION_PERCEPTION_DATA_BOTTOM_KEY_MSG = "VISION_PERCEPTION_DATA_BOTTOM_KEY_MSG"
    const val VISION_PERCEPTION_DISTORTED_IMAGE_KEY_MSG = "VISION_PERCEPTION_DISTORTED_IMAGE_KEY_MSG"
    /**--------------------------PayloadeCmdType-------start-----------------------**/
    const val PAYLOAD_TOPIC_TYPE_CAMERA_START_TAKE_PHOTO_MSG = "PAYLOAD_TOPIC_TYPE_CAMERA_START_TAKE_PHOTO_MSG"
    /**
     * The camera and factory-test entries come in request/response pairs, with the response value
     * ending in _RSP.
     */
    const val PAYLOAD_TOPIC_TYPE_CAMERA_START_TAKE_PHOTO_RSP = "PAYLOAD_TOPIC_TYPE_CAMERA_START_TAKE_PHOTO_RSP"
    const val PAYLOAD_TOPIC_TYPE_TFACTORY_ENABLE_TEST = "PAYLOAD_TOPIC_TYPE_TFACTORY_ENABLE_TEST"
    const val PAYLOAD_TOPIC_TYPE_TFACTORY_ENABLE_TEST_RSP = "PAYLOAD_TOPIC_TYPE_TFACTORY_ENABLE_TEST_RSP"
    const val PAYLOAD_TOPIC_TYPE_TFACTORY_TEST_RESULT = "PAYLOAD_TOPIC_TYPE_TFACTORY_TEST_RESULT"
    /**--------------------------PayloadeCmdType-------end-----------------------**/
    /**--------------------------TracerCmdType-------star-----------------------**/
    const val TRACER_WORK_MODE_CONTROL_MESSAGE = "PAYLOAD_TRACER_WORK_MODE_CONTROL"
    /**
     * The tracer values begin with PAYLOAD_, and the system-info entry adds TOPIC_TYPE as well, so
     * the value prefixes do not follow the constant names.
     */
    const val TRACER_TOPIC_WORK_MODE_CONTROL_RSP = "PAYLOAD_TRACER_WORK_MODE_CONTROL_RSP"
    const val TRACER_TOPIC_SYSTEM_INFO = "PAYLOAD_TOPIC_TYPE_TRACER_SYSTEM_INFO"
    const val TRACER_TOPIC_MESSAGE = "PAYLOAD_TRACER_TOPIC"
    /**--------------------------TracerCmdType-------end-----------------------**/
    /**--------------------------VisionOriginalDataCmdType-------start-----------------------**/
    const val VISION_ORIGINAL_DATA_RECORD_CMD = "VISION_ORIGINAL_DATA_RECORD_CMD"
    /**
     * Each of the six view directions has a FLAG entry and an HZ entry, listed as left, front,
     * bottom, right, rear and top.
     */
    const val LEFT_VISION_ORIGINAL_DATA_RECORD_FLAG = "LEFT_VISION_ORIGINAL_DATA_RECORD_FLAG"  //左视视觉负面录制开关
    const val LEFT_VISION_ORIGINAL_DATA_RECORD_HZ = "LEFT_VISION_ORIGINAL_DATA_RECORD_HZ" //左视视觉录制频率
    const val FRONT_VISION_ORIGINAL_DATA_RECORD_FLAG = "FRONT_VISION_ORIGINAL_DATA_RECORD_FLAG"  //前视视觉负面录制开关
    const val FRONT_VISION_ORIGINAL_DATA_RECORD_HZ = "FRONT_VISION_ORIGINAL_DATA_RECORD_HZ" //前视视觉录制频率
    const val BOTTOM_VISION_ORIGINAL_DATA_RECORD_FLAG = "BOTTOM_VISION_ORIGINAL_DATA_RECORD_FLAG"  //下视视觉负面录制开关
    const val BOTTOM_VISION_ORIGINAL_DATA_RECORD_HZ = "BOTTOM_VISION_ORIGINAL_DATA_RECORD_HZ" //下视视觉录制频率
    const val RIGHT_VISION_ORIGINAL_DATA_RECORD_FLAG = "RIGHT_VISION_ORIGINAL_DATA_RECORD_FLAG"  //右视视觉负面录制开关
    const val RIGHT_VISION_ORIGINAL_DATA_RECORD_HZ = "RIGHT_VISION_ORIGINAL_DATA_RECORD_HZ" //右视视觉录制频率
    const val REAR_VISION_ORIGINAL_DATA_RECORD_FLAG = "REAR_VISION_ORIGINAL_DATA_RECORD_FLAG"  //后视视觉负面录制开关
    const val REAR_VISION_ORIGINAL_DATA_RECORD_HZ = "REAR_VISION_ORIGINAL_DATA_RECORD_HZ" //后视视觉录制频率
    const val TOP_VISION_ORIGINAL_DATA_RECORD_FLAG = "TOP_VISION_ORIGINAL_DATA_RECORD_FLAG"  //上视视觉负面录制开关
    const val TOP_VISION_ORIGINAL_DATA_RECORD_HZ = "TOP_VISION_ORIGINAL_DATA_RECORD_HZ" //上视视觉录制频率
    /**--------------------------VisionOriginalDataCmdType-------end-----------------------**/

    /**--------------------传感器自学习参数------------------------**/
    const val FCS_SENS_AICM_XOFF = "FCS_SENS_AICM_XOFF"
    /**
     * Each of the six sensor key sets in this section has twelve entries, checked set by set:
     * three offsets ending XOFF, YOFF and ZOFF, plus nine scale keys. The diagonal scale keys end
     * in SCALE, while the cross-axis ones end in SCAL, so both spellings must be used exactly.
     */
    const val FCS_SENS_AICM_YOFF  = "FCS_SENS_AICM_YOFF"
    const val FCS_SENS_AICM_ZOFF  = "FCS_SENS_AICM_ZOFF"
    const val FCS_SENS_AICM_XSCALE  = "FCS_SENS_AICM_XSCALE"
    const val FCS_SENS_AICM_XYSCAL  = "FCS_SENS_AICM_XYSCAL"
    const val FCS_SENS_AICM_XZSCAL  = "FCS_SENS_AICM_XZSCAL"
    const val FCS_SENS_AICM_YSCALE  = "FCS_SENS_AICM_YSCALE"
    const val FCS_SENS_AICM_YXSCAL  = "FCS_SENS_AICM_YXSCAL"
    const val FCS_SENS_AICM_YZSCAL  = "FCS_SENS_AICM_YZSCAL"
    const val FCS_SENS_AICM_ZSCALE  = "FCS_SENS_AICM_ZSCALE"
    const val FCS_SENS_AICM_ZXSCAL  = "FCS_SENS_AICM_ZXSCAL"
    const val FCS_SENS_AICM_ZYSCAL  = "FCS_SENS_AICM_ZYSCAL"

    const val FCS_SENS_GICM_XOFF  = "FCS_SENS_GICM_XOFF"
    const val FCS_SENS_GICM_YOFF  = "FCS_SENS_GICM_YOFF"
    const val FCS_SENS_GICM_ZOFF  = "FCS_SENS_GICM_ZOFF"
    const val FCS_SENS_GICM_XSCALE  = "FCS_SENS_GICM_XSCALE"
    const val FCS_SENS_GICM_XYSCAL  = "FCS_SENS_GICM_XYSCAL"
    const val FCS_SENS_GICM_XZSCAL = "FCS_SENS_GICM_XZSCAL"
    const val FCS_SENS_GICM_YSCALE  = "FCS_SENS_GICM_YSCALE"
    const val FCS_SENS_GICM_YXSCAL  = "FCS_SENS_GICM_YXSCAL"
    const val FCS_SENS_GICM_YZSCAL  = "FCS_SENS_GICM_YZSCAL"
    const val FCS_SENS_GICM_ZSCALE  = "FCS_SENS_GICM_ZSCALE"
    const val FCS_SENS_GICM_ZXSCAL  = "FCS_SENS_GICM_ZXSCAL"
    const val FCS_SENS_GICM_ZYSCAL  = "FCS_SENS_GICM_ZYSCAL"

    /**
     * The MAG1 set and the later MAG set are distinct groups of twelve keys whose values differ
     * only by the digit.
     */
    const val FCS_SENS_MAG1_XOFF  = "FCS_SENS_MAG1_XOFF"
    const val FCS_SENS_MAG1_YOFF  = "FCS_SENS_MAG1_YOFF"
    const val FCS_SENS_MAG1_ZOFF  = "FCS_SENS_MAG1_ZOFF"
    const val FCS_SENS_MAG1_XSCALE  = "FCS_SENS_MAG1_XSCALE"
    const val FCS_SENS_MAG1_XYSCAL  = "FCS_SENS_MAG1_XYSCAL"
    const val FCS_SENS_MAG1_XZSCAL  = "FCS_SENS_MAG1_XZSCAL"
    const val FCS_SENS_MAG1_YSCALE = "FCS_SENS_MAG1_YSCALE"
    const val FCS_SENS_MAG1_YXSCAL  = "FCS_SENS_MAG1_YXSCAL"
    const val FCS_SENS_MAG1_YZSCAL  = "FCS_SENS_MAG1_YZSCAL"
    const val FCS_SENS_MAG1_ZSCALE  = "FCS_SENS_MAG1_ZSCALE"
    const val FCS_SENS_MAG1_ZXSCAL  = "FCS_SENS_MAG1_ZXSCAL"
    const val FCS_SENS_MAG1_ZYSCAL  = "FCS_SENS_MAG1_ZYSCAL"

    const val FCS_SENS_GMPU_XOFF  = "FCS_SENS_GMPU_XOFF"
    const val FCS_SENS_GMPU_YOFF  = "FCS_SENS_GMPU_YOFF"
    const val FCS_SENS_GMPU_ZOFF  = "FCS_SENS_GMPU_ZOFF"
    const val FCS_SENS_GMPU_XSCALE  = "FCS_SENS_GMPU_XSCALE"
    const val FCS_SENS_GMPU_XYSCAL  = "FCS_SENS_GMPU_XYSCAL"
    const val FCS_SENS_GMPU_XZSCAL = "FCS_SENS_GMPU_XZSCAL"
    const val FCS_SENS_GMPU_YSCALE  = "FCS_SENS_GMPU_YSCALE"
    const val FCS_SENS_GMPU_YXSCAL  = "FCS_SENS_GMPU_YXSCAL"
    const val FCS_SENS_GMPU_YZSCAL  = "FCS_SENS_GMPU_YZSCAL"
    const val FCS_SENS_GMPU_ZSCALE  = "FCS_SENS_GMPU_ZSCALE"
    const val FCS_SENS_GMPU_ZXSCAL  = "FCS_SENS_GMPU_ZXSCAL"
    const val FCS_SENS_GMPU_ZYSCAL  = "FCS_SENS_GMPU_ZYSCAL"

    const val FCS_SENS_AMPU_XOFF  = "FCS_SENS_AMPU_XOFF"
    const val FCS_SENS_AMPU_YOFF  = "FCS_SENS_AMPU_YOFF"
    const val FCS_SENS_AMPU_ZOFF  = "FCS_SENS_AMPU_ZOFF"
    const val FCS_SENS_AMPU_XSCALE  = "FCS_SENS_AMPU_XSCALE"
    const val FCS_SENS_AMPU_XYSCAL  = "FCS_SENS_AMPU_XYSCAL"
    const val FCS_SENS_AMPU_XZSCAL = "FCS_SENS_AMPU_XZSCAL"
    const val FCS_SENS_AMPU_YSCALE  = "FCS_SENS_AMPU_YSCALE"
    const val FCS_SENS_AMPU_YXSCAL  = "FCS_SENS_AMPU_YXSCAL"
    const val FCS_SENS_AMPU_YZSCAL  = "FCS_SENS_AMPU_YZSCAL"
    const val FCS_SENS_AMPU_ZSCALE  = "FCS_SENS_AMPU_ZSCALE"
    const val FCS_SENS_AMPU_ZXSCAL  = "FCS_SENS_AMPU_ZXSCAL"
    const val FCS_SENS_AMPU_ZYSCAL  = "FCS_SENS_AMPU_ZYSCAL"

    /**
     * This MAG set repeats the same twelve suffixes as MAG1 without the 1, so a missing digit
     * silently selects the other set.
     */
    const val FCS_SENS_MAG_XOFF  = "FCS_SENS_MAG_XOFF"
    const val FCS_SENS_MAG_YOFF  = "FCS_SENS_MAG_YOFF"
    const val FCS_SENS_MAG_ZOFF  = "FCS_SENS_MAG_ZOFF"
    const val FCS_SENS_MAG_XSCALE  = "FCS_SENS_MAG_XSCALE"
    const val FCS_SENS_MAG_XYSCAL  = "FCS_SENS_MAG_XYSCAL"
    const val FCS_SENS_MAG_XZSCAL = "FCS_SENS_MAG_XZSCAL"
    const val FCS_SENS_MAG_YSCALE  = "FCS_SENS_MAG_YSCALE"
    const val FCS_SENS_MAG_YXSCAL  = "FCS_SENS_MAG_YXSCAL"
    const val FCS_SENS_MAG_YZSCAL  = "FCS_SENS_MAG_YZSCAL"
    const val FCS_SENS_MAG_ZSCALE  = "FCS_SENS_MAG_ZSCALE"
    const val FCS_SENS_MAG_ZXSCAL  = "FCS_SENS_MAG_ZXSCAL"
    const val FCS_SENS_MAG_ZYSCAL  = "FCS_SENS_MAG_ZYSCAL"

    //RID无人机身份码
    const val RID_QUERY_IMPORT_STATUS_MSG  = "RID_QUERY_IMPORT_STATUS_MSG"
    /**
     * The RID set entries share a RID_SET_ prefix apart from the query entry and the
     * MISSION_-prefixed get/set entry.
     */
    const val RID_SET_DRONEID_MSG  = "RID_SET_DRONEID_MSG"
    const val RID_SET_OPERATORID_MSG  = "RID_SET_OPERATORID_MSG"
    const val RID_SET_SELFID_MSG  = "RID_SET_SELFID_MSG"
    const val RID_SET_STATUS_MSG  = "RID_SET_STATUS_MSG"
    const val RID_SET_DELETE_MSG  = "RID_SET_DELETE_MSG"
    const val RID_SET_SWITCH_MSG  = "RID_SET_SWITCH_MSG"
    const val MISSION_RID_SET_GET_MSG  = "MISSION_RID_SET_GET_MSG"

    /**********************群控航线新增******************************/
    const val SWARM_WAYPOINT_TASK_ENTER  = "SWARM_WAYPOINT_TASK_ENTER"
    /**
     * The swarm waypoint task set holds enter, exit, start, stop and continue values plus a
     * generic TASK_MSG entry, and the values equal their names.
     */
    const val SWARM_WAYPOINT_TASK_EXIT  = "SWARM_WAYPOINT_TASK_EXIT"
    const val SWARM_WAYPOINT_TASK_START  = "SWARM_WAYPOINT_TASK_START"
    const val SWARM_WAYPOINT_TASK_STOP  = "SWARM_WAYPOINT_TASK_STOP"
    const val SWARM_WAYPOINT_TASK_CONTINUE  = "SWARM_WAYPOINT_TASK_CONTINUE"
    const val SWARM_WAYPOINT_TASK_MSG  = "SWARM_WAYPOINT_TASK_MSG"

    /**---------------------------------创新项目--------------- */
    //删除文件
    const val FILE_DELETE_MSG  = "FILE_DELETE_MSG"
    //上传文件
    const val FILE_UPLOAD_MSG  = "FILE_UPLOAD_MSG"

    const val TRACE_ANTENNA_ANGLE_INFO_NTFY  = "TRACE_ANTENNA_ANGLE_INFO_NTFY"

    /**---------------------------------混合集群--------------- */
    //视频数据流控制上行
    const val DEVICE_GATEWAY_STSTREAM_CONTROL_CHANGED_MSG  = "DEVICE_GATEWAY_STSTREAM_CONTROL_CHANGED_MSG"
    //视频数据流控制下行
    const val DEVICE_GATEWAY_SWITCH_DRONE_VIDEO_STREAM_MSG  = "DEVICE_GATEWAY_SWITCH_DRONE_VIDEO_STREAM_MSG"
    //无人机 绘制无人机在地图上
    const val DEVICE_GATEWAY_REPORT_DRONE_GPS_MSG  = "DEVICE_GATEWAY_REPORT_DRONE_GPS_MSG"
    //无人机 回调器件列表信息
    const val DEVICE_GATEWAY_REPORT_DEVICE_LIST_MSG  = "DEVICE_GATEWAY_REPORT_DEVICE_LIST_MSG"
    //切换组网 回调组网模式信息
    const val DEVICE_GATEWAY_GET_NETMSEH_MODE_MSG  = "DEVICE_GATEWAY_GET_NETMSEH_MODE_MSG"

    //切换组网模式
    const val DEVICE_GATEWAY_SWITCH_NETMSEH_CONTROL_MSG  = "DEVICE_GATEWAY_SWITCH_NETMSEH_CONTROL_MSG"

    //设置无人机当前组网任务中 指定的中心节点信息
    const val DEVICE_GATEWAY_SET_CENTER_NODE_MSG  = "DEVICE_GATEWAY_SET_CENTER_NODE_MSG"


    //设置无人机 当前组网任务中 加入组网操作
    const val DEVICE_GATEWAY_JOIN_DEVICE_NETWORK_MSG  = "DEVICE_GATEWAY_JOIN_DEVICE_NETWORK_MSG"
    //设置无人机 当前组网任务中 创建组网
    const val DEVICE_GATEWAY_START_DEVICE_NETWORK_MSG  = "DEVICE_GATEWAY_START_DEVICE_NETWORK_MSG"
    //设置无人机 当前组网任务中 退出组网
    const val DEVICE_GATEWAY_DEVICE_NETWORK_EXIT_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_EXIT_MSG"
    //设置无人机 当前组网任务中 查询所有设备
    const val DEVICE_GATEWAY_DEVICE_NETWORK_EDIT_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_EDIT_MSG"
    //设置无人机 当前组网任务中 邀请指定设备
    const val DEVICE_GATEWAY_DEVICE_NETWORK_INVITECODE_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_INVITECODE_MSG"
    //设置无人机 当前组网任务中 完成配对
    const val DEVICE_GATEWAY_DEVICE_NETWORK_COMPLETE_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_COMPLETE_MSG"
    //设置无人机 当前组网任务中 拒绝对方邀请
    const val DEVICE_GATEWAY_DEVICE_NETWORK_REJECT_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_REJECT_MSG"
    //设置无人机 当前组网任务中 取消配对
    const val DEVICE_GATEWAY_DEVICE_NETWORK_DISMISS_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_DISMISS_MSG"
    //设置无人机 当前组网任务中 失败移除配对
    const val DEVICE_GATEWAY_DEVICE_NETWORK_RESET_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_RESET_MSG"
    //设置无人机 当前组网任务中 重命名
    const val DEVICE_GATEWAY_DEVICE_NETWORK_NAME_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_NAME_MSG"
    //设置无人机 当前组网任务中 多选控制
    const val DEVICE_GATEWAY_DEVICE_NETWORK_MULTISELECT_CONTROL_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_MULTISELECT_CONTROL_MSG"
    //设置无人机 当前组网任务中 多选观看
    const val DEVICE_GATEWAY_DEVICE_NETWORK_MULTISELECT_WATCH_MSG  = "DEVICE_GATEWAY_DEVICE_NETWORK_MULTISELECT_WATCH_MSG"


    //协议中介 切换设备组网
    const val DEVICE_GATEWAY_CONTROL_MODE_NTFY  = "DEVICE_GATEWAY_CONTROL_MODE_NTFY"
    //协议中介 回报组网中心节点
    const val DEVICE_GATEWAY_DEVICE_NETWORK_CENTER_NODE_NTY  = "DEVICE_GATEWAY_DEVICE_NETWORK_CENTER_NODE_NTY"
    //协议中介 回报邀请消息
    const val DEVICE_GATEWAY_DEVICE_NETWORK_IN_GROUP_NTY  = "DEVICE_GATEWAY_DEVICE_NETWORK_IN_GROUP_NTY"
    //协议中介 回报创建组网消息
    const val DEVICE_GATEWAY_DEVICE_NETWORK_STATUS_NTY  = "DEVICE_GATEWAY_DEVICE_NETWORK_STATUS_NTY"
    //更新无人机日志等级
    const val DEVICE_GATEWAY_SET_CP_LOG_MSG  = "DEVICE_GATEWAY_SET_CP_LOG_MSG"
    //获取无人机日志等级
    const val DEVICE_GATEWAY_GET_CP_LOG_MSG  = "DEVICE_GATEWAY_GET_CP_LOG_MSG"

    //控制无人机飞行至某个点
    const val DRONE_FLY_TO_POINT  = "DroneFlyToPoint"
    /**
     * The constants from here through the key-frame entries keep values equal to their names.
     * Further LTE, NTRIP, RTMP and MQTT keys appear near the end of the object rather than here.
     */
    const val  DRONE_RUNTIME_WARNING_NTFY = "DRONE_RUNTIME_WARNING_NTFY"
    const val  DRONE_RUNTIME_NTFY = "DRONE_RUNTIME_NTFY"
    //停止无人机飞行至某个点
    const val  STOP_DRONE_FLY_TO_POINT = "StopDroneFlyToPoint"
    const val  EXIT_PRECISION_LAND = "EXIT_PRECISION_LAND"
    const val  MQTT_DOMAIN_NAME = "MQTT_DOMAIN_NAME"
    const val  LTE_DEBUG_SW = "LTE_DEBUG_SW"
    const val  LTE_CCID = "LTE_CCID"
    const val  RTMP_MAX_VIDEO_RATE = "RTMP_MAX_VIDEO_RATE"
    const val  LTE_MODULE_ENABLE = "LTE_MODULE_ENABLE"
    const val  NTRIP_USERNAME = "NTRIP_USERNAME"
    const val  NTRIP_MODULE_ENABLE = "NTRIP_MODULE_ENABLE"
    const val  RTMP_VIDEO_SOURCE = "RTMP_VIDEO_SOURCE"
    const val  LTE_APN_USERNAME = "LTE_APN_USERNAME"
    const val  MANUFACTURER_CODE = "MANUFACTURER_CODE"
    const val  NTRIP_MOUNT_POINT= "NTRIP_MOUNT_POINT"
    const val  LTE_PHONENUMBER = "LTE_PHONENUMBER"
    const val  LTE_APN_DOMAIN_NAME = "LTE_APN_DOMAIN_NAME"
    const val  SWARM_LOCK_OBJECT = "SWARM_LOCK_OBJECT"
    const val  SWARM_AREA_SEARCH_TASK_PARAM_SET = "SWARM_AREA_SEARCH_TASK_PARAM_SET"
    const val  SWARM_AI_DETECT_INFO_NTFY = "SWARM_AI_DETECT_INFO_NTFY"
    const val  RTMP_PUSH_TYPE = "RTMP_PUSH_TYPE"
    const val  RTMP_SERVER_ADDRESS = "RTMP_SERVER_ADDRESS"
    const val  SWARM_TASK_INFO_SET_MSG = "SWARM_TASK_INFO_SET_MSG"
    const val  SWARM_UAV_HEARTBEAT_NTFY = "SWARM_UAV_HEARTBEAT_NTFY"
    const val  SWARM_TASK_ACTION_MSG = "SWARM_TASK_ACTION_MSG"
    const val  SWARM_TASK_DETECT_INFO_CHECK_MSG = "SWARM_TASK_DETECT_INFO_CHECK_MSG"
    const val  SWARM_TASK_ATTACK_OBJECTS = "SWARM_TASK_ATTACK_OBJECTS"
    const val  SWARM_ATTACK_LOCKED_OBJECT = "SWARM_ATTACK_LOCKED_OBJECT"
    const val  SWARM_TASK_SCHEDULE_NTFY = "SWARM_TASK_SCHEDULE_NTFY"
    const val  SWARM_ENTER_LEADER_CTRL_MODE = "SWARM_ENTER_LEADER_CTRL_MODE"
    /**
     * The key-frame entries come as enter/exit, start/finish record and start/stop map collect
     * pairs, plus one UAV_KEY_FRAME_INFO entry.
     */
    const val  MODULE_KEY_FRAME_MODE_ENTER = "MODULE_KEY_FRAME_MODE_ENTER"
    const val  MODULE_KEY_FRAME_MODE_EXIT = "MODULE_KEY_FRAME_MODE_EXIT"
    const val  MODULE_KEY_FRAME_START_RECORD = "MODULE_KEY_FRAME_START_RECORD"
    const val  MODULE_KEY_FRAME_FINISH_RECORD = "MODULE_KEY_FRAME_FINISH_RECORD"
    const val  MODULE_KEY_FRAME_START_MAP_COLLECT = "MODULE_KEY_FRAME_START_MAP_COLLECT"
    const val  MODULE_KEY_FRAME_STOP_MAP_COLLECT = "MODULE_KEY_FRAME_STOP_MAP_COLLECT"
    const val  UAV_KEY_FRAME_INFO = "UAV_KEY_FRAME_INFO"


    const val  MISSION_MANAGER_RADAR_FUSION = "MISSION_MANAGER_RADAR_FUSION"
    /**
     * The laser entries form up/down pairs for lighten and single-light-angle, plus separate
     * switch, set, angle and ranging-switch keys.
     */
    const val  GIMBAL_LASER_SWITCH = "GIMBAL_LASER_SWITCH"
    const val  GIMBAL_LASER_LIGHTEN_SET = "GIMBAL_LASER_LIGHTEN_SET"
    const val  GIMBAL_LASER_LIGHTEN_UP = "GIMBAL_LASER_LIGHTEN_UP"
    const val  GIMBAL_LASER_LIGHTEN_DOWN = "GIMBAL_LASER_LIGHTEN_DOWN"
    const val  GIMBAL_LASER_SINGLE_LIGHT_ANGLE_UP = "GIMBAL_LASER_SINGLE_LIGHT_ANGLE_UP"
    const val  GIMBAL_LASE_ANGLE = "GIMBAL_LASE_ANGLE"
    const val  GIMBAL_LASER_SINGLE_LIGHT_ANGLE_DOWN = "GIMBAL_LASER_SINGLE_LIGHT_ANGLE_DOWN"
    const val  GIMBAL_LASER_RANGING_SWITCH = "GIMBAL_LASER_RANGING_SWITCH"

    /**回报任务所控无人机到Mesh设备**/
    const val MESH_GROUP_DEVICE_LIST_QUERY_MSG = "MESH_GROUP_DEVICE_LIST_QUERY_MSG"
    /**无人机/组通知设备群控列表变更**/
    const val MESH_GROUP_DEVICE_LIST_CHANGE_NTFY = "MESH_GROUP_DEVICE_LIST_CHANGE_NTFY"
    /**下发选择当前控制的组/无人机**/
    const val MESH_SELECT_GROUP_OR_SINGLE_MSG = "MESH_SELECT_GROUP_OR_SINGLE_MSG"
    /**下发创建组**/
    const val MESH_CREATE_GROUP_MSG = "MESH_CREATE_GROUP_MSG"
    /**下发解散组**/
    const val MESH_GROUP_DISBAND_MSG = "MESH_GROUP_DISBAND_MSG"
    /**下发修改组名称**/
    const val MESH_CHANGE_GROUP_NAME_MSG = "MESH_CHANGE_GROUP_NAME_MSG"
    /**下发向组删除无人机**/
    const val MESH_GROUP_DELETE_DRONES_MSG = "MESH_GROUP_DELETE_DRONES_MSG"
    /**下发向组添加无人机**/
    const val MESH_GROUP_ADD_DRONES_MSG = "MESH_GROUP_ADD_DRONES_MSG"
    /**下发设置组的领航无人机**/
    const val MESH_GROUP_SET_DRONE_LEADER_MSG = "MESH_GROUP_SET_DRONE_LEADER_MSG"
    /**------------------RC60------------------------------------*/
    const val  RC60_IMU_DATA_GET = "RC60_IMU_DATA_GET"
    /**
     * The RC60 entries cover IMU and GPS, with GET, SET, CALIB and NTFY endings. Only GPS has a
     * SET entry, and only IMU has a CALIB entry.
     */
    const val  RC60_IMU_CALIB_MSG = "RC60_IMU_CALIB_MSG"
    const val  RC60_IMU_INFO_NTFY = "RC60_IMU_INFO_NTFY"
    const val  RC60_GPS_INFO_GET = "RC60_GPS_INFO_GET"
    const val  RC60_GPS_INFO_SET = "RC60_GPS_INFO_SET"
    const val  RC60_GPS_INFO_NTFY = "RC60_GPS_INFO_NTFY"
    /**更新雷达点云数据保存开关**/
    const val  SET_RADAR_POINT_CLOUD_OUTPUT_SWITCH_MSG = "SET_RADAR_POINT_CLOUD_OUTPUT_SWITCH_MSG"
    /**获取雷达点云数据保存开关**/
    const val  GET_RADAR_POINT_CLOUD_OUTPUT_SWITCH_MSG = "GET_RADAR_POINT_CLOUD_OUTPUT_SWITCH_MSG"
    /**雷达点云数据**/
    const val  RADAR_POINTCLOUD_NTFY = "RADAR_POINTCLOUD_NTFY"
    /**雷达标定状态**/
    const val  RADAR_CALIB_STATE = "RADAR_CALIB_STATE"
    /**雷达调试信息输出**/
    const val  RADAR_DEBUG_INFO_OUTPUT = "RADAR_DEBUG_INFO_OUTPUT"

    /**领航队长模式**/
    const val FCS_GET_COMMON_PARAMS_MSG  = "FCS_GET_COMMON_PARAMS_MSG"
    const val SET_LEAD_DRONE  = "set_lead_drone"
    /**
     * The AccurateRetake constants use camelCase names equal to their values. The three ACCURATE_
     * upper snake case entries after them belong to the same group by their comment, yet use a
     * different style.
     */
    const val AccurateRetakeBeginFlyMsg  = "AccurateRetakeBeginFlyMsg"
    const val AccurateRetakeResumeFlyMsg  = "AccurateRetakeResumeFlyMsg"
    const val AccurateRetakeEndFlyMsg  = "AccurateRetakeEndFlyMsg"
    const val AccurateRetakeBeginMapEditMsg  = "AccurateRetakeBeginMapEditMsg"
    const val AccurateRetakeEndMapEditMsg  = "AccurateRetakeEndMapEditMsg"
    const val AccurateRetakePauseFlyMsg  = "AccurateRetakePauseFlyMsg"
    const val AccurateRetakeEditPosMsg = "AccurateRetakeEditPosMsg"
    const val AccurateRetakeSetPoiNoMsg  = "AccurateRetakeSetPoiNoMsg"
    const val AccurateRetakeAddPoiMsg  = "AccurateRetakeAddPoiMsg"
    const val AccurateRetakeDelPoiMsg  = "AccurateRetakeDelPoiMsg"
    const val AccurateRetakeQueryFlyBkMsg  = "AccurateRetakeQueryFlyBkMsg"
    const val AccurateRetakeDeleteMapMsg  = "AccurateRetakeDeleteMapMsg"
    const val AccurateRetakeGetMapInfoMsg  = "AccurateRetakeGetMapInfoMsg"
    const val ACCURATE_QUERY_SAVE_MAP_SIZE_MSG  = "ACCURATE_QUERY_SAVE_MAP_SIZE_MSG"
    const val ACCURATE_SL_MIF_MAP_PROGRESS_NTFY  = "ACCURATE_SL_MIF_MAP_PROGRESS_NTFY"
    const val ACCURATE_STOP_SAVE_MAP_MSG  = "ACCURATE_STOP_SAVE_MAP_MSG"

    /**实名制登记编码**/
    const val REAL_NAME_REGISTRATION_NUM      = "REAL_NAME_REGISTRATION_NUM"


    const val NOTIFY_DEVICE_TO_UPGRADE = "NOTIFY_DEVICE_TO_UPGRADE"

    /**
     * GET and REPORT are the only difference between this pair.
     */
    const val GET_DEVICE_UPGRADE_PREPARE_INFO = "GET_DEVICE_UPGRADE_PREPARE_INFO"
    const val REPORT_DEVICE_UPGRADE_PREPARE_INFO = "REPORT_DEVICE_UPGRADE_PREPARE_INFO"

    const val DRONE_EXIT_DRC_MODE = "DRONE_EXIT_DRC_MODE"
    const val DRONE_ENTER_DRC_MODE = "DRONE_ENTER_DRC_MODE"

    /**
     * The values here spell the word differently from the constant names, so a text search for
     * LIGHT_SPEAKER will not find the value strings.
     */
    const val PAYLOAD_LIGHT_SPEAKER_TOPIC_VOICE_FILE = "PAYLOAD_LIGHTSPERKER_TOPIC_VOICE_FILE"
    const val PAYLOAD_LIGHT_SPEAKER_TOPIC_VOICE_FILE_RSP = "PAYLOAD_LIGHTSPERKER_TOPIC_VOICE_FILE_RSP"
    const val PAYLOAD_LOW_SPEED_DATA = "PAYLOAD_LOW_SPEED_DATA"
    const val PAYLOAD_HIGH_SPEED_DATA = "PAYLOAD_HIGH_SPEED_DATA"

    /**
     * The response constant names end in _RSP_MESSAGE, but their values end in _RSP alone. The
     * non-response partner drops _MESSAGE from its value in the same way.
     */
    const val PAYLOAD_LIGHT_SPEAKER_CONTROL_RSP_MESSAGE = "PAYLOAD_LIGHT_SPEAKER_CONTROL_RSP"
    const val PAYLOAD_LIGHT_SPEAKER_CONTROL_MESSAGE = "PAYLOAD_LIGHT_SPEAKER_CONTROL"

    const val PAYLOAD_LIGHT_SPEAKER_QUERY_RSP_MESSAGE = "PAYLOAD_LIGHT_SPEAKER_QUERY_RSP"
    const val PAYLOAD_LIGHT_SPEAKER_QUERY_MESSAGE = "PAYLOAD_LIGHT_SPEAKER_QUERY"

    const val PAYLOAD_LIGHT_SPEAKER_RUNTIME_RSP_MESSAGE = "PAYLOAD_LIGHT_SPEAKER_RUNTIME_RSP"
    const val PAYLOAD_LIGHT_SPEAKER_RUNTIME_MESSAGE = "PAYLOAD_LIGHT_SPEAKER_RUNTIME"

    /**
     * Both activation values are camelCase and start with aircraft, while their constant names
     * start with FCS_.
     */
    const val FCS_AIRCRAFT_ACTIVATION_MSG = "aircraftActivation"
    const val FCS_AIRCRAFT_UOM_MSG = "aircraftUomActivation"

    const val FCS_ADS_B_INSTALL_STATE = "FCS_ADS_B_INSTALL_STATE"

    const val FCS_ADSB_REPORT_MSG = "FCS_ADSB_REPORT_MSG"

    const val FCS_SILENT_MODE_STATUS_MSG = "FCS_SILENT_MODE_STATUS_MSG"

    const val UTMISS_ENABLE = "UTMISS_ENABLE"

    /**
     * These Upgrade constants use camelCase names equal to their values and are separate from the
     * UPGRADE_ upper snake case entries earlier.
     */
    const val UpgradeEnter = "UpgradeEnter"
    const val UpgradeQuery = "UpgradeQuery"

    const val UpgradeProgress = "UpgradeProgress"
    const val UpgradeTransfer = "UpgradeTransfer"
    const val UpgradeCheck = "UpgradeCheck"

    const val UpgradeExecute = "UpgradeExecute"
    const val UpgradeResult = "UpgradeResult"

    const val SYSTEM_STATUS_DATA_NTFY = "SYSTEM_STATUS_DATA_NTFY"

    /*****WIFI智无车上行消息id*****/
    const val wifiSw = "wifiSw"//wifi-开关
    /**
     * The Wi-Fi keys use lowercase camelCase for both name and value. The Sta and Ap variants of
     * the SSID and password keys are separate entries.
     */
    const val wifiMode = "wifiMode"//无线电模式
    const val wifiBandMode = "wifiBandMode"//频段模式
    const val wifiChannel = "wifiChannel"//信道
    const val wifiCountryCode = "wifiCountryCode"//国家编码
    const val wifiSsidSta = "wifiSsidSta"//无线网络的网络名称
    const val wifiPasswordSta = "wifiPasswordSta"//网络密码
    const val wifiSsidAp = "wifiSsidAp"//无线网络的网络名称
    const val wifiPasswordAp = "wifiPasswordAp"//网络密码
    const val wifiId = "wifiId"//网络ID
    const val wifiWlanState = "wifiWlanState"//连接状态
    const val wifiWlanList = "wifiWlanList"//wifi列表

    const val CLOUD_API_SET_SERVICE_URL_MSG  = "CLOUD_API_SET_SERVICE_URL_MSG"
    const val CLOUD_API_GET_SERVICE_URL_MSG  = "CLOUD_API_GET_SERVICE_URL_MSG"



    /**
     * The UavData values combine capitals and underscores in their own pattern, while the constant
     * names are upper snake case, so only the constants keep the spelling right.
     */
    const val UAVDATA_DESTROY_LIST_SET  = "UavData_DestroyList_Set"
    const val UAVDATA_DESTROY_LIST_GET  = "UavData_DestroyList_Get"
    const val UAVDATA_DESTROY_LIST_NTFY  = "UavData_DestroyList_Ntfy"
    const val UAVDATA_GENERATION_LIST_LIMIT_SET  = "UavData_Generation_List_Limit_Set"
    const val UAVDATA_GENERATION_LIST_LIMIT_GET  = "UavData_Generation_List_Limit_Get"
    const val UAVDATA_ENCRYPTION_LIST_SET  = "UavData_EncryptionList_Set"
    const val UAVDATA_ENCRYPTION_LIST_GET  = "UavData_EncryptionList_Get"
    const val CLOUD_API_STATUS_NTFY  = "CLOUD_API_STATUS_NTFY"

    /**协同模式**/
    const val PARAM_START_HOR_SPEED  = "PARAM_START_HOR_SPEED"
    const val MISSION_BEING_TAKE_OVER  = "MISSION_BEING_TAKE_OVER"
    const val MISSION_ONE_CLICK_STOP  = "MISSION_ONE_CLICK_STOP"
    const val MISSION_TAKEOFF_HEIGHT  = "MISSION_TAKEOFF_HEIGHT"
    const val MISSION_MANAGER_PRECISE_LAND_ENABLE =" MISSION_MANAGER_PERCISE_LAND_ENABLE"
    const val MISSION_MANAGER_RETURN_OBS_ENABLE =" MISSION_MANAGER_RETURN_OBS_ENABLE"

    const val PARAM_MISSION_GO_START_DIAGONAL_EN ="PARAM_MISSION_GO_START_DIAGONAL_EN"
    const val PARAM_RETURN_HOME_FOLLOW_WAYPOINTS_EN ="PARAM_RETURN_HOME_FOLLOW_WAYPOINTS_EN"
    const val PARAM_MISSION_DIAGONAL_MOVE_EN ="PARAM_MISSION_DIAGONAL_MOVE_EN"
    /**
     * These NTRIP and RTMP entries belong with the earlier NTRIP_, RTMP_ and LTE_ keys by prefix
     * but are declared here, apart from them.
     */
    const val NTRIP_PORT  = "NTRIP_PORT"
    const val NTRIP_PASSWORD  = "NTRIP_PASSWORD"
    const val RTMP_MODULE_ENABLE  = "RTMP_MODULE_ENABLE"
    const val PARAM_HOT_AREA_EN ="PARAM_HOT_AREA_EN"
    const val PARAM_INTEL_LOW_RETURN_EN ="PARAM_INTEL_LOW_RETURN_EN"

    const val SET_DRONE_RUN_ENV  = "SET_DRONE_RUN_ENV"
    const val PARAM_DRONE_WORK_ENV  = "PARAM_DRONE_WORK_ENV"

    /**
     * This key and the PLANNER_ROS_BAG_RECORD_ENABLE entry at the end are different strings and
     * cannot stand in for each other.
     */
    const val PLANNER_BAG_RECORD_ENABLE = "PLANNER_BAG_RECORD_ENABLE"

    const val  SWARM_OBJECT_DAMAGE_ASSESSMENT = "SWARM_OBJECT_DAMAGE_ASSESSMENT"

    /**
     * The AIRLINK entries are a soft-enable switch and a get/set pair for the pair key.
     */
    const val AIRLINK_SOFT_ENABLE_SWITCH_MSG ="AIRLINK_SOFT_ENABLE_SWITCH_MSG"

    const val AIRLINK_GET_PAIR_KEY_MSG = "AIRLINK_GET_PAIR_KEY_MSG"

    const val AIRLINK_SET_PAIR_KEY_MSG = "AIRLINK_SET_PAIR_KEY_MSG"

    const val ACCESSORIES_NORMAL_HEARTBEAT_NTFY = "ACCESSORIES_NORMAL_HEARTBEAT_NTFY"

    const val MEDIACENTER_RTC_PUBLISH_SETTING = "MEDIACENTER_RTC_PUBLISH_SETTING"

    const val LTE_APN_PASSWORD  = "LTE_APN_PASSWORD"

    const val NTRIP_DOMAIN_NAME  = "NTRIP_DOMAIN_NAME"

    /**
     * The MQTT username and password keys here sit apart from MQTT_DOMAIN_NAME earlier, though
     * they share its prefix.
     */
    const val MQTT_USERNAME  = "MQTT_USERNAME"

    const val MQTT_PASSWORD  = "MQTT_PASSWORD"

    /**
     * This is the last entry in the object. New constants added below it join the same flat
     * namespace, so their names must differ from every existing constant name, and their values
     * should be checked against existing values.
     */
    const val PLANNER_ROS_BAG_RECORD_ENABLE = "PLANNER_ROS_BAG_RECORD_ENABLE"

}
