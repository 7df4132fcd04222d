/*
 * Holds one mutable snapshot of a drone's flight-control state: aircraft position and home point,
 * altitudes, velocities, aircraft and gimbal attitude, battery readings, satellite and GPS
 * figures, flight and work modes, calibration progress and preflight-check results. Every property
 * has a default, so FlightControlData() builds a blank state that callers can fill in field by
 * field as values arrive. Numeric fields start at zero and most enum fields start at UNKNOWN or
 * NONE, so a real zero reading cannot be told apart from a field that was never set. As a data
 * class, its equals, hashCode, toString and copy cover every constructor property.
 */
package com.ixteto.drone.sdk.vmodelx.dronestate

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.LampDirectCtrlEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.BatteryInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.AiServiceStatueEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.BatteryInPlaceEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.CompassCalibrationStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneFlightModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneWorkStateEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.EnvironmentEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.FlightCheckException
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.FlightControlMainModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.GearLevelEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.IMUCalibrationStepEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.PerFlightCheckResultEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.RemoteIdStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.TrackWorkStateEnum

/**
 * All properties are var, so a hash code taken before a field changes no longer matches
 * afterwards; an instance must not be changed while it is held as a key in a hashed collection.
 * copy() is shallow, so batteryInfoList and preflightCheckResultGcs share the same list objects
 * with the original. Some defaults are not blank values: preflightCheckResult starts at
 * CAN_FLIGHT, trackWorkStatus at EXIT_FOLLOW, batteryNotInPlaceFlag at UNREADY and environmentInfo
 * at NORMAL_BRIGHTNESS. radarHight is nullable but defaults to 0.0, so it is null only when null
 * is assigned. Both batteryRemainingPower (Int) and batteryPercentage (Float) are documented as
 * percentages.
 */
data class FlightControlData(
    var droneLatitude: Double = 0.0,

    var droneLongitude: Double = 0.0,

    var altitude: Float = 0.0f,

    var altitudeMSL: Float = 0.0f,

    var velocityX: Float = 0.0f,

    var velocityY: Float = 0.0f,

    var velocityZ: Float = 0.0f,

    var droneAttitudePitch: Float = 0.0f,

    var droneAttitudeRoll: Float = 0.0f,

    var droneAttitudeYaw: Float = 0.0f,

    var gimbalAttitudePitch: Float = 0.0f,

    var gimbalAttitudeRoll: Float = 0.0f,

    var gimbalAttitudeYaw: Float = 0.0f,

    var distance: Float = 0.0f,

    var ultrasoundAltitude: Float = 0.0f,

    var laserDistance: Int = 0,

    var laserDistanceIsValid: Boolean = false,

    //雷达高度
    var radarHight:Double? = 0.0,

    var flightMode: DroneFlightModeEnum = DroneFlightModeEnum.UNKNOWN,

    var mainMode: FlightControlMainModeEnum = FlightControlMainModeEnum.UNKNOWN,

    var droneWorkMode: DroneWorkModeEnum = DroneWorkModeEnum.UNKNOWN,

    var droneWorkStatus: DroneWorkStateEnum = DroneWorkStateEnum.UNKNOWN,

    @Deprecated("飞机不维护了")
    var trackWorkStatus: TrackWorkStateEnum = TrackWorkStateEnum.EXIT_FOLLOW,

    /**
     * gps开关
     */
    var isGpsOpen:Boolean= false,

    /**
     * 剩余飞行时间；单位，分钟
     */
    var remainingFlightTime: Float = 0.0f,

    /**
     * 电池剩余电量百分比
     */
    var batteryRemainingPower: Int = 0,

    /**
     * 电池剩余电量百分比 （0-100）
     */
    var batteryPercentage: Float = 0f,

    /**
     *  电池温度（单位为℃）
     */
    var batteryTemperature: Float = 0f,

    /**
     *  电压 (单位是mV)
     */
    var batteryVoltage: Float = 0.0f,

    /**
     * 电池组总电流（单位为mA）
     */
    var batteryCurrent: Float = 0.0f,

    /**
     * 电池模态
     */
    var batteryModeFlag: Int = 0,

    // 电池信息
    var batteryInfoList: List<BatteryInfoBean> = emptyList(),

    /**
     * 当前连接的卫星数量
     */
    var satelliteCount: Int = 0,

    var remoteIdStatus: RemoteIdStatusEnum = RemoteIdStatusEnum.UNKNOWN,

    /**
     * SLAM confidence
     */
    var slamConfidence: Double = 0.0,

    /**
     * GPS信号强度百分比
     */
    var gpsStrengthPercentage: Int = 0,

    /**
     * 飞机类型
     */
    var droneType: Int = 0,


    /**
     * 档位；Sport/Cine/Manual
     */
    var droneGear: GearLevelEnum = GearLevelEnum.UNKNOWN,

    /**
     * true:支持实时动态载波; false: 不支持实时动态载波
     */
    var supportRTK:Boolean = false,

    /**
     * 返航点无效  true:返航点无效  false:返航点有效
     */
    var isHomeInvalid: Boolean = false,

    /**
     * 起飞点的纬度
     */
    var homeLatitude: Double = 0.0,

    /**
     * 起飞点的经度
     */
    var homeLongitude: Double = 0.0,

    /**
     * X 档，避障开关
     */
    var obstacleAvoidanceEnabled: Boolean = false,

    var radarChartDispalyed: Boolean = false,

    /**
     * 给遥控器发的视觉灯状态
     */
    var visionledStatus: Int = 0,

    var visionEnableSecureLanding: Boolean = false,

    var visionEnablePreciseLanding: Boolean = false,

    /**
     * 磁力计校准状态
     */
    var compassCalibrationStatus: CompassCalibrationStatusEnum = CompassCalibrationStatusEnum.NONE,

    var imuCalibrationStatus : IMUCalibrationStepEnum = IMUCalibrationStepEnum.NONE,

    var numberOfDischarge: Int = 0,

    var  batteryNotInPlaceFlag:BatteryInPlaceEnum= BatteryInPlaceEnum.UNREADY,

    var environmentInfo: EnvironmentEnum = EnvironmentEnum.NORMAL_BRIGHTNESS,

    var aiEnableFunc:AiServiceStatueEnum= AiServiceStatueEnum.UNKNOWN,

    //飞前自检异常项
    var preflightCheckResultGcs: List<FlightCheckException> = emptyList(),

    var preflightCheckResult : PerFlightCheckResultEnum = PerFlightCheckResultEnum.CAN_FLIGHT,

    var armLampStatus: LampDirectCtrlEnum = LampDirectCtrlEnum.ALL_OFF,

    /**
     * 对地速度
     */
    var vXYZ: Float = 0f,
    /**
     * 空速
     */
    var airSpeed:Float = 0f,

)
