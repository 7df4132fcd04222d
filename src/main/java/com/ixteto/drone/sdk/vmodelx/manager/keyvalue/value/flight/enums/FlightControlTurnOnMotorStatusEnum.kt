/*
 * Maps the motor-start status code to a constant, where NO_ERROR is 0x00 and each code from 0x01
 * to 0x11 names one reason the motors cannot be turned on, such as a lost IMU, critically low
 * battery voltage, a no-fly zone or an inactive drone. findEnum turns the raw code into its
 * constant.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class FlightControlTurnOnMotorStatusEnum(val value: Int) {
    NO_ERROR(0x00),
    IMU_LOSS(0x01),                     // imu fatal 丢失
    CRITICASL_BATTERY(0x02),            // battery voltage critical，电压过低
    BARO_LOSS(0x03),                    // 气压计丢失
    REDZONE(0x04),                      // 在禁飞区
    IOC_ERROR(0x05),                    //ioc错误
    BEGINNER_NO_GPS(0x06),              //新手模式接收不到gps
    DISARM_TILT_OVER_45DEG(0x07),       //停转态姿态超出限制
    DISARM_IMU_LOSS(0x08),              //停转态imu丢失
    IMU_IS_WARMING_UP(0x09),            //imu预热中
    MAGNETOMETER_ISCALIBRATING(0x0A),   //磁罗盘校准中
    MULTIPLE_SENSORS_ERROR(0x0B),       //多个传感器同类型错误
    GIMBAL_IS_NOT_READY(0x0C),          //云台未准备好
    UPGRADE_IS_ONGOING(0x0D),           //下载固件中
    IMU_NEED_USER_CALIBRATION(0x0E),    //imu需要用户校准
    ATTITUDE_INITIALIZATION(0x0F),      //姿态初始化中
    RTK_NOT_READY(0x10),                //移动站未就绪
    DRONE_NONACTIVATED(0x11);      //飞行器未激活

    companion object {
        fun findEnum(value: Int): FlightControlTurnOnMotorStatusEnum {
            FlightControlTurnOnMotorStatusEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any unlisted code, for example 0x12, returns NO_ERROR, so a caller sees it the same
            // as a successful start check.
            return NO_ERROR
        }
    }
}
