/*
 * Reads the drone's warning atoms in two ways: as a check on whether the infrared camera is still
 * powered, and as a list of UI alerts. Each recognised warning ID maps to a stable key and a text
 * resource. Several IDs share one key, and IDs not listed produce nothing. Every alert built is
 * persistent and critical. Texts come from either the shared CoreR bundle or this module's R.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.WaringIdEnum
import com.selbenex.ixteto20system.R
import com.selbenex.pilotkit.R as CoreR
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

/**
 * Thermal counts as enabled unless some atom carries LOW_POWER_MODE_INFRARED_OFF, so an empty list
 * gives true. The same ID also produces the camera_power alert in toAlerts.
 */
fun List<WarningAtom>.isThermalEnabled() = find { it.warningId == WaringIdEnum.LOW_POWER_MODE_INFRARED_OFF } == null

/**
 * Output keeps the input order, and duplicates are not merged. For example, LOW_BATTERY and
 * INTELLIGENCE_LOW_BATTERY in one list yield two alerts that are both keyed battery_low.
 */
fun List<WarningAtom>.toAlerts(): List<Alert> {
    return mapNotNull { atom ->
        val type = Alert.Type.Persistent
        val severity = Alert.Severity.Critical
        // Each branch yields a key-to-resource pair that is split into key and resource. The else
        // branch returns null from the mapNotNull lambda, which drops any unlisted ID.
        val (key, resource) = when(atom.warningId) {
            WaringIdEnum.ALL_ROTOR_FAILURE -> "motor_complete" to LocalizedResource(CoreR.string.alert_motor_complete)
            WaringIdEnum.LOW_BATTERY_VOLTAGE,
            WaringIdEnum.ABNORMAL_VOLTAGE,
            WaringIdEnum.BATTERY_ERROR -> "battery_voltage" to FormattedResource(CoreR.string.alert_battery_voltage, 0)
            WaringIdEnum.HIGH_FLIGHT_POWER,
            WaringIdEnum.HIGH_TAKEOFF_POWER -> "battery_overload" to FormattedResource(CoreR.string.alert_battery_overload, 0)
            WaringIdEnum.BATTERY_TEMPERATURE_HIGH -> "battery_hot" to FormattedResource(CoreR.string.alert_battery_hot, 0)
            WaringIdEnum.BATTERY_VOLTAGE_PRESSURE_DIFFERENTIAL,
            WaringIdEnum.BATTERY_DAMAGE -> "battery_damage" to LocalizedResource(CoreR.string.alert_battery_damage)
            WaringIdEnum.BATTERY_INVALID,
            WaringIdEnum.BATTERY_EXCESSIVE_DISCHARGE -> "battery_invalid" to LocalizedResource(R.string.alert_battery_invalid)
            WaringIdEnum.CRITICAL_BATTERY -> "battery_critical" to LocalizedResource(R.string.alert_battery_critical)
            WaringIdEnum.BATTERY_TEMPERATURE_LOW -> "battery_cold" to FormattedResource(CoreR.string.alert_battery_cold, 0)
            WaringIdEnum.BATTERY_NO_REIGN -> "battery_loose" to LocalizedResource(CoreR.string.alert_battery_loose)
            WaringIdEnum.RADIO_FREQUENCY_INTERFERENCE -> "radio_error" to LocalizedResource(R.string.alert_radio_error)
            WaringIdEnum.INTELLIGENCE_LOW_BATTERY,
            WaringIdEnum.LOW_BATTERY -> "battery_low" to LocalizedResource(CoreR.string.alert_battery_low)
            WaringIdEnum.GIMBAL_AND_UAV_COMMUNICATION_DISCONNECT,
            WaringIdEnum.GIMBAL_STALLING,
            WaringIdEnum.GIMBAL_IMU_FAULT,
            WaringIdEnum.GIMBAL_MOTOR_SELF_CHECKING_FAILURE -> "gimbal_error" to LocalizedResource(R.string.alert_gimbal_error)
            WaringIdEnum.GIMBAL_IMU_NOT_CALIBRATED -> "gimbal_required" to LocalizedResource(R.string.alert_gimbal_required)
            WaringIdEnum.GIMBAL_OVERHEAT -> "gimbal_hot" to LocalizedResource(R.string.alert_gimbal_hot)
            WaringIdEnum.UPPER_AND_LOWER_VISION_DETECT_FAIL -> "vision_vertical" to LocalizedResource(R.string.alert_vision_vertical)
            WaringIdEnum.FRONT_AND_BACK_VISION_DETECT_FAIL -> "vision_horizontal" to LocalizedResource(R.string.alert_vision_horizontal)
            WaringIdEnum.BRIGHTNESS_LOWW_PERCEPTION_CLOSE -> "vision_dark" to LocalizedResource(CoreR.string.alert_vision_dark)
            WaringIdEnum.LASER_MODULE_FAILURE -> "laser_error" to LocalizedResource(R.string.alert_laser_error)
            WaringIdEnum.ESC_ERROR,
            WaringIdEnum.PARTIAL_ROTOR_FAILURE,
            WaringIdEnum.MOTOR_STALL -> "motor_partial" to LocalizedResource(CoreR.string.alert_motor_partial)
            WaringIdEnum.TILT_OVER -> "bank_angle" to LocalizedResource(CoreR.string.alert_bank_angle)
            WaringIdEnum.ROTOR_PARTIALLY_MOUNTED,
            WaringIdEnum.NO_ROTOR_MOUNTED -> "rotor_error" to LocalizedResource(R.string.alert_rotor_error)
            WaringIdEnum.IMU_HEATING,
            WaringIdEnum.ATTITUDE_INITIALIZING,
            WaringIdEnum.ESC_NOT_READY -> "imu_start" to LocalizedResource(R.string.alert_imu_start)
            // Ten fusion, control, barometer and IMU faults all fold into one imu_error alert.
            WaringIdEnum.TILT_ANGLE_FUSION_ABNORMAL,
            WaringIdEnum.TILT_ANGLE_CONTROL_ABNORMAL,
            WaringIdEnum.HEADING_ANGLE_FUSION_ABNORMAL,
            WaringIdEnum.HEADING_ANGLE_CONTROL_ABNORMAL,
            WaringIdEnum.VERTICAL_VELOCITY_CONTROL_ABNORMAL,
            WaringIdEnum.VERTICAL_VELOCITY_FUSION_ABNORMAL,
            WaringIdEnum.HORIZONTAL_VELOCITY_FUSION_ABNORMAL,
            WaringIdEnum.HORIZONTAL_VELOCITY_CONTROL_ABNORMAL,
            WaringIdEnum.BAROMETER_ABNORMAL,
            WaringIdEnum.IMU_ABNORMAL -> "imu_error" to LocalizedResource(CoreR.string.alert_imu_error)
            WaringIdEnum.IMU_CALIBRATION_REQUIRED -> "imu_required" to LocalizedResource(CoreR.string.alert_imu_required)
            // This key uses compass_required, not an alert_ string, and the two geofence keys
            // below reuse ecs_ strings from the shared bundle.
            WaringIdEnum.MAGNETOMETER_CALIBRATION_REQUIRED -> "compass_calibrate" to LocalizedResource(CoreR.string.compass_required)
            WaringIdEnum.MAGNETOMETER_ABNORMAL -> "compass_error" to LocalizedResource(CoreR.string.alert_compass_error)
            WaringIdEnum.REACH_MAX_HEIGHT_OF_GEO_FENCE -> "max_altitude" to LocalizedResource(CoreR.string.ecs_descent_max_agl)
            WaringIdEnum.REACH_MAX_DISTANCE_OF_GEO_FENCE -> "max_radius" to LocalizedResource(CoreR.string.ecs_max_radius_close)
            // This is the same ID that isThermalEnabled checks, so whenever it is present, thermal
            // reads as off and this alert appears.
            WaringIdEnum.LOW_POWER_MODE_INFRARED_OFF -> "camera_power" to LocalizedResource(R.string.alert_camera_power)
            WaringIdEnum.GPS_ENSNARE,
            WaringIdEnum.GPS_SUFFERS_INTERFERENCE -> "gps_error" to LocalizedResource(R.string.alert_gps_error)
            WaringIdEnum.LARGE_WIND_WARNING -> "wind_warning" to LocalizedResource(CoreR.string.wind_warning_high)
            WaringIdEnum.RID_CHECK_ERROR,
            WaringIdEnum.REMOTE_ID_INVALID -> "remote_failure" to LocalizedResource(CoreR.string.alert_remote_failure)
            else -> return@mapNotNull null
        }

        // The arguments are passed in the order resource, key, type, severity.
        Alert(resource, key, type, severity)
    }
}
