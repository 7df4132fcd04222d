/*
 * Holds the string keys the program uses for flight-controller work: method names, parameter keys,
 * named commands for mission, navigation, battery, lighting, gimbal and authorization actions, and
 * one integer default. As interface fields they are all implicitly public, static and final.
 * Callers read them as FmuCmdConstant.X with no instance and no shared state. Any comparison sees
 * only the string value, never the Java field name.
 */
package com.ixteto.IxtetoNet2.constant;

public interface FmuCmdConstant {

    String METHOD_FMU_PARAM_SET = "FMU_PARAM_SET";
    String METHOD_FMU_PARAM_REQUEST_READ = "FMU_PARAM_REQUEST_READ";

    /**
     * In this group and the next, each value matches its field name exactly, so the key can be
     * read straight off the Java name.
     */
    String NEST_FLAG = "NEST_FLAG";
    String SM_RTK_USED = "SM_RTK_USED";
    String TMP_DISARM_AIR = "TMP_DISARM_AIR";
    String SM_RTK_CO_SYS = "SM_RTK_CO_SYS";
    String SENS_REGION_FLY = "SENS_REGION_FLY";

    String SM_BRAKE_SEN = "SM_BRAKE_SEN";
    String SM_THRUST_SEN = "SM_THRUST_SEN";
    String SM_PIT_ROLL_SEN = "SM_PIT_ROLL_SEN";
    String SM_ROLL_SEN = "SM_ROLL_SEN";
    String SM_PITCH_SEN = "SM_PITCH_SEN";
    String SM_ATT_SEN = "SM_ATT_SEN";
    String SM_YAW_SCH_SEN = "SM_YAW_SCH_SEN";

    String MAV_CMD_SPEAKER_CTRL = "MAV_CMD_SPEAKER_CTRL";
    /**
     * The Java names and values use a different word order here. GIMBAL_ANGLE_SET holds
     * GIMBAL_SET_ANGLE, and GIMBAL_ANGLE_SPEED_SET holds GIMBAL_SET_ANGLE_SPEED, so search by
     * value when tracing where a key is used.
     */
    String GIMBAL_ANGLE_SET = "GIMBAL_SET_ANGLE";
    String GIMBAL_ANGLE_SPEED_SET = "GIMBAL_SET_ANGLE_SPEED";
    String GIMBAL_CMD = "GIMBAL_CMD";

    String MAV_CMD_GET_MISSION_BPINFO = "MAV_CMD_GET_MISSION_BPINFO";
    String MAV_CMD_GET_CUR_MISSION_GUID = "MAV_CMD_GET_CUR_MISSION_GUID";

    String IMU_MODULE_ID = "IMU_MODULE_ID";
    String NFZ_NOFLY = "NFZ_NOFLY";
    String SIM_LON = "SIM_LON";
    String SIM_LAT = "SIM_LAT";
    /**
     * From here on, several fields are named differently from what they hold; SDLogFrequency, for
     * example, holds SM_SDLOG_SEN. Mixed-case values such as SM_Max_rp must keep their exact case,
     * because String.equals compares case by case.
     */
    String SDLogFrequency = "SM_SDLOG_SEN";
    String RECV_RTK_TYPE = "RECV_RTK_TYPE";
    String RC_YAW_SEN = "SM_YAW_SEN_NEW";
    String SM_Max_rp = "SM_Max_rp";
    String HorizontalSpeed = "SM_Max_v_xy";
    String AscendSpeed = "MAX_VZ_UP";
    String DescendSpeed = "MAX_VZ_DOWN";
    String MaxHeight = "SM_Max_Height";
    String MaxRange = "SM_Max_Range";
    String ReturnHeight = "SM_RTH_Height";
    /**
     * LOW_BATTERY_WARNING holds SM_THR_TWO, while CRITICAL_BATTERY_WARNING further down holds
     * SM_THR_ONE.
     */
    String LOW_BATTERY_WARNING = "SM_THR_TWO";
    String FreshManMode = "SM_Beginner_Mode";
    String AttiModeSwitch = "TMP_EN_ATT_MODE";
    String MAV_CMD_COMPASS_CALIBRATION = "MAV_CMD_COMPASS_CALIBRATION";
    String MAV_CMD_IMU_USER_CALIBRATION = "MAV_CMD_IMU_USER_CALIBRATION";
    String MAV_CMD_SLIGHT_CTRL = "MAV_CMD_SLIGHT_CTRL";
    String MAV_CMD_SLING_CTRL = "MAV_CMD_SLING_CTRL";
    String CRITICAL_BATTERY_WARNING = "SM_THR_ONE";

    String MAV_CMD_MISSION_STOP = "MAV_CMD_MISSION_STOP";
    String MAV_CMD_MISSION_START = "MAV_CMD_MISSION_START";
    String MAV_CMD_MISSION_PAUSE = "MAV_CMD_MISSION_PAUSE";
    String MAV_CMD_MISSION_CONTINUE = "MAV_CMD_MISSION_CONTINUE";
    String MAV_CMD_NAV_TAKEOFF = "MAV_CMD_NAV_TAKEOFF";
    String MAV_CMD_NAV_RETURN_TO_LAUNCH = "MAV_CMD_NAV_RETURN_TO_LAUNCH";
    String MAV_CMD_NAV_LAND = "MAV_CMD_NAV_LAND";
    String MAV_CMD_DO_SET_HOME = "MAV_CMD_DO_SET_HOME";
    String MAV_CMD_COMPONENT_ARM_DISARM = "MAV_CMD_COMPONENT_ARM_DISARM";
    /**
     * FMU_METHOD and BATTERY_METHOD hold the same string, so equals cannot tell them apart. A
     * switch on the value can use only one of them as a case label, since a second would be a
     * duplicate label.
     */
    String FMU_METHOD = "COMMON_COMMAND";
    String BATTERY_METHOD = "COMMON_COMMAND";
    String MAV_CMD_GET_BATTERY_HISTORY = "MAV_CMD_GET_BATTERY_HISTORY";
    String MAV_CMD_GET_BATTERY_ALL_INFO = "MAV_CMD_GET_BATTERY_ALL_INFO";
    String MAV_CMD_SET_BATTERY_DISCHARGE = "MAV_CMD_SET_BATTERY_DISCHARGE";
    String MAV_CMD_NAV_FORCE_TAKEOFF = "MAV_CMD_NAV_FORCE_TAKEOFF";
    String MAV_CMD_NAV_GET_TAKEOFF = "MAV_CMD_NAV_GET_TAKEOFF";
    String MAV_CMD_CHECK_NFZ_DIGEST = "MAV_CMD_CHECK_NFZ_DIGEST";
    String NAV_CMD_AIRCRAFT_RTK_ENABLE = "NAV_CMD_AIRCRAFT_RTK_ENABLE";
    String RISE_TO_RTHH = "RISE_TO_RTHH";
    String MAV_CMD_LANDING_GEAR = "MAV_CMD_LANDING_GEAR";
    String MAV_CMD_CONTROL_LED = "MAV_CMD_CONTROL_LED";
    String MAV_CMD_GET_LED = "MAV_CMD_GET_LED";
    String MAV_CMD_OPEN_USB = "MAV_CMD_OPEN_USB";
    String MAV_CMD_SET_NFZ_ENABLE = "MAV_CMD_SET_NFZ_ENABLE";
    String MAV_CMD_LOCK_MODE_ENABLE = "MAV_CMD_LOCK_MODE_ENABLE";
    String MAV_CMD_NLIGHT_CTRL = "MAV_CMD_NLIGHT_CTRL";
    String MAV_CMD_MISSION_DATA_CLEAN = "MAV_CMD_MISSION_DATA_CLEAN";
    String MAV_CMD_MISSION_DATA_COMPLETE = "MAV_CMD_MISSION_DATA_COMPLETE";
    String MAV_CMD_MISSION_DATA_REQUIRE = "MAV_CMD_MISSION_DATA_REQUIRE";

    String MAV_CMD_GET_RTK_AUTH_INFO = "MAV_CMD_GET_RTK_AUTH_INFO";
    String MAV_CMD_SET_RTK_AUTH_INFO = "MAV_CMD_SET_RTK_AUTH_INFO";
    String MAV_CMD_SET_MSN_EMERGENCY = "MAV_CMD_SET_MSN_EMERGENCY";

    String NAV_CMD_GET_MQTT_AUTH_INFO = "NAV_CMD_GET_MQTT_AUTH_INFO";
    String NAV_CMD_GET_NTRIP_AUTH_INFO = "NAV_CMD_GET_NTRIP_AUTH_INFO";
    String NAV_CMD_SET_MQTT_AUTH_INFO = "NAV_CMD_SET_MQTT_AUTH_INFO";
    String NAV_CMD_SET_NTRIP_AUTH_INFO = "NAV_CMD_SET_NTRIP_AUTH_INFO";
    String NAV_CMD_LET_NET_ENABLE = "NAV_CMD_LET_NET_ENABLE";

    String ACTIVATE_STA = "ACTIVATE_STA";

    /**
     * -1000 lies outside the -180 to 180 range, so if coordinates are held in degrees, this
     * default never equals a real longitude or latitude.
     */
    int DEFAULT_LONG_LAT_VALUE = -1000;
}
