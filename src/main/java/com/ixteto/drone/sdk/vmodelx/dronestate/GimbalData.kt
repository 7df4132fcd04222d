/*
 * Holds one mutable snapshot of gimbal state: whether attitude is valid, the work mode,
 * calibration progress, motor status, alarm and sleep flags, and the pitch and rotation settings,
 * plus nested camera payload and camera operation data. Every property is a var with a default, so
 * an instance can be built empty and filled in field by field.
 */
package com.ixteto.drone.sdk.vmodelx.dronestate

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.gimbal.enums.GimbalMotorStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.gimbal.enums.GimbalWorkModeEnum

/**
 * Each new instance gets its own CameraData and CameraOperateData. copy() is shallow, so a copy
 * shares those nested objects with the source, and changing one changes both. rotateAngle and
 * rotateAngleRange stay null until assigned, unlike the other fields, which start at false, zero
 * or an enum default.
 */
data class GimbalData(
    /**
     * FC和云台通信是否正常，是否有云台，以姿态为准
     */
    var isAttitudeValid: Boolean = false,
    var workMode: GimbalWorkModeEnum = GimbalWorkModeEnum.UNKNOWN,
    /**
     * 云台校准状态
     */
    var isCalibrating: Boolean = false,
    var motorStatus: GimbalMotorStatus = GimbalMotorStatus.NONE,
    /**
     * Roll轴到最大角度报警
     */
    var isRollReachMax: Boolean = false,
    /**
     * Roll轴过热报警
     */
    var isOverheat: Boolean = false,
    /**
     * 云台IMU校准报警
     */
    var isIMUNeedCalibrate: Boolean = false,
    /**
     * -1:下视，0:平视，1:上视
     */
    var rotateAngle: Float? = null,
    /**
     * 监视角度变化(平视为0,下视为负，上视为正)
     */
    var rotateAngleRange: Float? = null,
    /**
     * 云台故障
     */
    var isHardwareFail: Boolean = false,
    /**
     * 云台休眠无姿态(除逆变器外的其他原因),
     * !isHardwareFail && (isSleepForNoAttitude || gimbalPowerLowStatus(电量即将进入只返航状态))
     */
    var isSleepForNoAttitude: Boolean = false,
    /**
     * Roll轴超出云台元数据最大角度(在Roll轴休眠之前发生)
     */
    var isSleepForRollReachMax: Boolean = false,
    var gimbalCalibrateStatus: Int = 0,
    var gimbalCalibratePercent: Int = 0,
    /*****************************drone new gimbal data**********************************/
    /**
     * Payload data
     */
    var cameraData: CameraData = CameraData(),
    /**
     * 激光测距开启状态
     */
    var bLaserRangingSwitch: Boolean = false,
    /**
     * *倾斜运动控制开启状态*
     */
    var bPitchAngelRangeSwitch: Boolean = false,
    /**
     * *倾斜角度限制范围*
     * RANGE_MODE_30_90 = 0,  // 倾斜角度限制30°~90°
     * RANGE_MODE_40_90 = 1,  // 倾斜角度限制40°~90°
     * RANGE_MODE_60_90 = 2,  // 倾斜角度限制60°~90°
     */
    var iPitchAngleRange: Int = 0,
    /**
     * *俯仰调节速度*
     */
    var iPitchSpeed: Int = 0,
    /**
     * roll轴调节角度
     */
    var iRollAdjustAngle: Int = 0,
    /**
     * yaw轴调节角度
     */
    var iYawAdjustAngle: Int = 0,
    /**
     * camera operate data
     */
    var cameraOperateData: CameraOperateData = CameraOperateData(),
)
