/*
 * Converts a MoveCommand into virtual stick flight control parameters. Each axis is first clamped
 * into MoveCommandRange. The control modes are then fixed: horizontal velocity in the body frame,
 * vertical velocity, and yaw as angular velocity.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import dji.sdk.keyvalue.value.flightcontroller.FlightCoordinateSystem
import dji.sdk.keyvalue.value.flightcontroller.RollPitchControlMode
import dji.sdk.keyvalue.value.flightcontroller.VerticalControlMode
import dji.sdk.keyvalue.value.flightcontroller.VirtualStickFlightControlParam
import dji.sdk.keyvalue.value.flightcontroller.YawControlMode

fun MoveCommand.toParam(): VirtualStickFlightControlParam {
    val param = VirtualStickFlightControlParam()
    var _pitch = pitch
    var _roll = roll
    var _verticalThrottle = verticalSpeed
    var _yaw = yaw
    val range = MoveCommandRange
    // Clamping example: pitch 30 becomes 23, vertical speed -8 becomes -6, and yaw 50 is left
    // unchanged.
    if (_pitch < range.PITCH_ROLL_MIN) _pitch = range.PITCH_ROLL_MIN
    if (_pitch > range.PITCH_ROLL_MAX) _pitch = range.PITCH_ROLL_MAX
    if (_roll < range.PITCH_ROLL_MIN) _roll = range.PITCH_ROLL_MIN
    if (_roll > range.PITCH_ROLL_MAX) _roll = range.PITCH_ROLL_MAX
    if (_verticalThrottle < range.VERTICAL_MIN) _verticalThrottle = range.VERTICAL_MIN
    if (_verticalThrottle > range.VERTICAL_MAX) _verticalThrottle = range.VERTICAL_MAX
    if (_yaw < range.YAW_MIN) _yaw = range.YAW_MIN
    if (_yaw > range.YAW_MAX) _yaw = range.YAW_MAX

    param.apply {
        //Control mode
        rollPitchControlMode = RollPitchControlMode.VELOCITY
        // BODY makes pitch and roll relative to the aircraft's heading rather than to the ground
        // frame.
        rollPitchCoordinateSystem = FlightCoordinateSystem.BODY
        verticalControlMode = VerticalControlMode.VELOCITY
        yawControlMode = YawControlMode.ANGULAR_VELOCITY

        //Vertical and body x and y velocity component vector
        pitch = _pitch
        roll = _roll
        verticalThrottle = _verticalThrottle
        // With ANGULAR_VELOCITY mode, yaw is a turn rate, not a target heading.
        yaw = _yaw
    }
    return param
}
