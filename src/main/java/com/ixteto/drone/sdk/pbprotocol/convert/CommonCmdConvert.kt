/*
 * Translates a textual command name into the numeric id of the matching DF_COMMAND_ID protobuf
 * enum value. One when expression compares the name against fixed keys and reads the chosen enum
 * constant's number. A name with no key is logged and answered with -1 instead of throwing.
 */
package com.ixteto.drone.sdk.pbprotocol.convert

import ixteto.protocol.DragonFishMessage
import com.ixteto.drone.sdk.log.SDKLog

/**
 * 公共命令转换
 */
object CommonCmdConvert {
  /**
   * Returns the enum's number for a known key and -1 for anything else, including an empty string;
   * name cannot be null because the parameter type is non-nullable. Callers need to check for -1
   * before using the result, since it comes back as an ordinary Int.
   */
  fun getConvertType(name: String): Int {
    // Matching is by String equality, so it is exact and case-sensitive: "DF_CMD_MC_TAKEOFF"
    // yields NAV_CMD_TAKE_OFF's number, while "df_cmd_mc_takeoff" or a name with trailing
    // whitespace falls to else. The key prefixes (DF_CMD_, DF_) do not follow the enum's NAV_/MAV_
    // prefixes; for example, "DF_CMD_RETURN_TO_LAUNCH" maps to NAV_CMD_GO_HOME, so a key cannot be
    // derived from the enum name. All keys are distinct, so branch order does not affect the
    // result.
    return when (name) {
      "DF_CMD_ARM_DISARM" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_ARM_DISARM.number
      "DF_CMD_MC_TAKEOFF" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_TAKE_OFF.number
      "DF_CMD_MC_LANDING" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_MC_LANDING.number
      "DF_CMD_PULL_BATTERY_INFO" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_PULL_BAT_INFO.number
      "DF_CMD_CORRECT_UAV_POSITION" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_CORRECT_UAV_POSITION.number
      "DF_CMD_STOP_MISSION" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_STOP_MISSION.number
      "DF_CMD_SET_ADSB_ICAO" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_ADSB_CMD_SET_ICAO.number
      "DF_CMD_GET_ADSB_ICAO" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_ADSB_CMD_GET_ICAO.number
      "DF_CMD_ENABLE_ADSB_TX" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_ADSB_CMD_ENABLE_TX.number
      "DF_CMD_CLEAN_UAV_LOG" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_CLEAN_UAV_LOG.number
      "DF_CMD_COMPASS_CALIBRATION" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_CALIBRATION_COMPASS.number
      "DF_CMD_ENABLE_USB" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_ENABLE_USB.number
      "DF_CMD_SYSTEM_ACTIVATE" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_SYSTEM_ACTIVATE.number
      "DF_CMD_MC_AUTO_LAND" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_AUTO_LAND.number
      "DF_CMD_START_MISSION" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_START_MISSION.number
      "DF_CMD_SET_HOME_POINT" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_SET_HOME.number
      "DF_CMD_RETURN_TO_LAUNCH" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_GO_HOME.number
      "DF_CMD_FLY_MODE_SWITCH" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_FLYMODE_SWITCH.number
      "DF_CMD_LOCK_WING" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_LOCK_WING.number
      "DF_CMD_SPREAD_WING" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_FLOD_SPREAD_WING.number
      "DF_CMD_SWITCH_WAYPOINT" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_SWITCH_WAYPOINT.number
      "DF_FORCE_LANDING" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_FORCED_LAND.number
      "DF_CONTROL_LED" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_LIGHT_CONTROL.number
      "DF_GET_LED_STATUS" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_QUERY_LIGHT_STATUS.number
      "DF_DRONE_START_AUTO_CHECK" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_START_AUTO_CHECK.number
      "DF_DRONE_GET_AUTO_CHECK_RESULT" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_GET_CHECK_RESULT.number
      "DF_GET_COMPASS_CALIB_DATA" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_GET_MAG_CALIB_DATA.number
      "DF_GET_AIRSPEED_CALIB_DATA" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_GET_AIRSPD_CALIB_DATA.number
      "DF_CALIBRATE_AIRSPEED_MSG" ->
          DragonFishMessage.DF_COMMAND_ID.NAV_CMD_CALIBRATION_AIRSPEED.number
      "DF_QUERY_ACTUATOR_USAGE_TIME" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_ASK_ACTUATOR_USAGE_TIME.number
      "DF_CMD_GET_INS_IO_VERSION" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_GET_INS_IO_VERSION.number
      "DF_AIRCRAFT_TRACKING" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_AIRCRAFT_TRACKING.number
      "DF_UPDATE_FILE" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_UPDATE_FILE.number
      "DF_FAST_SET_FLY_INFO" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_FAST_SET_FLY_INFO.number
      "DF_SET_MULTI_BATTERY_DISCHARGE_DAYS" ->
          DragonFishMessage.DF_COMMAND_ID.MAV_CMD_SET_MULTIBATTERY_DISCHARGEDAYS.number
      "DF_SET_ACTUATOR_PARAM" ->
        DragonFishMessage.DF_COMMAND_ID.MAV_CMD_SET_ACTUATOR_PARAM.number
      "DF_TEMP_SURVEY" ->
        DragonFishMessage.DF_COMMAND_ID.MAV_CMD_TEMP_SURVEY.number
      else -> {
        // The log entry is the only trace of an unknown name, and it carries the name received,
        // which shows which caller key has no match here.
        SDKLog.e(
            "CommonCmdConvert",
            "CommonCmdConvertError keyName=$name, value = -1"
        )
        -1
      }
    }
  }
}
