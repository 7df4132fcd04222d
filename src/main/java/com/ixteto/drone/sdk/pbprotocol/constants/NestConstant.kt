/*
 * Holds a flat set of string keys for nest-related messages, each a compile-time constant whose
 * text is exactly its own name, written in either upper snake case or camel case.
 */
package com.ixteto.drone.sdk.pbprotocol.constants

/**
 * Being an object with only const val members, it holds no state, and every reference to a member
 * is inlined as a literal at the call site, so a changed value only reaches code that is
 * recompiled against it.
 */
object NestConstant {
    /**
     * Every value here repeats its constant's name letter for letter, so each value is distinct; a
     * new entry reusing an existing string could not be told apart from it by value.
     */
    const val NEST_STATUS_INFO_NOTIFY_TO_DRONE = "NEST_STATUS_INFO_NOTIFY_TO_DRONE"
    const val NEST_GET_API_TYPE_MSG = "NEST_GET_API_TYPE_MSG"

    /**
     * 远程辅助-ping回应
     */
    const val NEST_CONTROL_PAGE_HEARTBEAT_MSG = "NEST_CONTROL_PAGE_HEARTBEAT_MSG"

    const val NEST_SYSTEM_INFO_NTFY = "NEST_SYSTEM_INFO_NTFY"

    const val NEST_WARNING_NTFY = "NEST_WARNING_NTFY"

    const val NestStatusInfo = "NestStatusInfo"

    const val NestZrodReadyStatus = "NestZrodReadyStatus"

    const val RTK_BASE_STATION_ON_OFF_MSG = "RTK_BASE_STATION_ON_OFF_MSG"

    const val RTK_BASE_STATION_MODE_MSG = "RTK_BASE_STATION_MODE_MSG"

    const val NestScramControl = "NestScramControl"

    const val NestCabinControl = "NestCabinControl"

    const val NestMotorDriverStateNtfy = "NestMotorDriverStateNtfy"

    const val NestACControl = "NestACControl"

    const val NestTransmitHeartBeat = "NestTransmitHeartBeat"

    const val NestXRodControl = "NestXRodControl"

    const val NestYRodControl = "NestYRodControl"

    const val NestSingleCalibration = "NestSingleCalibration"

    const val NestChargeControl = "NestChargeControl"

    const val NestAutoCommand = "NestAutoCommand"
    /**
     * Differs from the previous key only by the Finish suffix, so comparing these strings by
     * prefix rather than by whole value would not separate the two.
     */
    const val NestAutoCommandFinish = "NestAutoCommandFinish"
    const val NestCalibrationOperation = "NestCalibrationOperation"

    const val NestVirtualPoleStatusUpload = "NestVirtualPoleStatusUpload"

    const val NestReturnWaitTimeInfo = "NestReturnWaitTimeInfo"

    const val NEST_WATCH_DOG_MSG = "NEST_WATCH_DOG_MSG"

    const val NEST_BACKUP_BATTERY_ON_OFF_MSG = "NEST_BACKUP_BATTERY_ON_OFF_MSG"

    const val NestBackupBatteryStatus = "NestBackupBatteryStatus"

    const val NestTurnOnOff = "NestTurnOnOff"

    const val NestReset = "NestReset"

    const val NEST_FILLIN_LIGHT_SWITCH_MSG = "NEST_FILLIN_LIGHT_SWITCH_MSG"

    const val NestBatteryStaticStatus = "NestBatteryStaticStatus"

    const val NestBatteryDynamicStatusInfo = "NestBatteryDynamicStatusInfo"

    const val NEST_SET_DRONE_DIVERSION_POINT_MSG = "NEST_SET_DRONE_DIVERSION_POINT_MSG"

    /**
     * The GET and SET keys come in pairs here and for the list and antenna mode entries below,
     * each pair differing only in that prefix.
     */
    const val NEST_GET_MAINTENANCESTATISTICS_MSG = "NEST_GET_MAINTENANCESTATISTICS_MSG"

    const val NEST_SET_MAINTENANCESTATISTICS_MSG = "NEST_SET_MAINTENANCESTATISTICS_MSG"

    const val NEST_GET_MAINTEANCERELIST_MSG = "NEST_GET_MAINTEANCERELIST_MSG"
    const val NEST_SET_MAINTEANCERELIST_MSG = "NEST_SET_MAINTEANCERELIST_MSG"

    const val NEST_GET_ANTENNAE_MODE_MSG = "NEST_GET_ANTENNAE_MODE_MSG"

    const val NEST_SET_ANTENNAE_MODE_MSG = "NEST_SET_ANTENNAE_MODE_MSG"

    const val RC_MODE_SWITCH_MSG = "RC_MODE_SWITCH_MSG"

    const val NestSystemSelfCheck = "NestSystemSelfCheck"
    /**
     * 移动基站-外部供电开关
     */
    const val NestExternalPowerSwitchMsg = "NestExternalPowerSwitchMsg"
    const val NestZRodControl = "NestZRodControl"
    /**
     * 收（展）桨控制
     */
    const val NestRetractPaddleControl = "NestRetractPaddleControl"
    /**
     * 电机清零
     */
    const val NestMotorToZero = "NestMotorToZero"
    /**
     * 系统配置信息
     */
    const val NestSystemConfig = "NestSystemConfig"
}
