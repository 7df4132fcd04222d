package com.ixteto.IxtetoNet2.constant;

/**
 * Listed by name, not by value. Several names share a value, so a bare number does not identify
 * one command. A switch also cannot use both names of such a pair as case labels.
 */
public class CMD_TYPE {
    public static final int CMD_CMD_DO_FOLLOW_TARGET =27 ;
    public static final int CMD_CMD_DO_REBOOT =253 ;
    /**
     * Shares 252 with CMD_OVERRIDE_GOTO.
     */
    public static final int CMD_CMD_ENTERY_UPGRADE =252 ;
    /**
     * One above the highest CMD_CMD_* value, 254 (CMD_CMD_SET_DEBUG).
     */
    public static final int CMD_CMD_ENUM_END =255 ;
    /**
     * WP, FM and OB come as start/end pairs with end = start + 1: WP 20/21, FM 22/23, OB 24/25.
     */
    public static final int CMD_CMD_FM_END =23 ;
    public static final int CMD_CMD_FM_START =22 ;
    /**
     * Shares 26 with CMD_FAVOR_WP_SPEED.
     */
    public static final int CMD_CMD_FOLLOW =26 ;
    public static final int CMD_CMD_OB_END =25 ;
    public static final int CMD_CMD_OB_START =24 ;
    public static final int CMD_CMD_SET_DEBUG =254 ;
    public static final int CMD_CMD_WP_END =21 ;
    /**
     * Shares 20 with CMD_NAV_RETURN_TO_LAUNCH.
     */
    public static final int CMD_CMD_WP_START =20 ;
    public static final int CMD_COMPONENT_ARM_DISARM =400 ; // Arms / Disarms a component
    public static final int CMD_CONDITION_CHANGE_ALT =113 ; // Ascend/descend at rate of change of altitude.
    public static final int CMD_CONDITION_DELAY =112 ; // Delay the next navigation command a number of seconds or until a specified time
    public static final int CMD_CONDITION_DISTANCE =114 ; // Delay the next navigation command a number of seconds or until within a specified distance
    /**
     * Upper bound of the CONDITION range. The CONDITION commands here are 112 to 115, so 116 to
     * 159 are unused within it.
     */
    public static final int CMD_CONDITION_LAST =159 ; // NOP - This command is only used to mark the upper limit of the CONDITION commands in the enumeration
    public static final int CMD_CONDITION_YAW =115 ; // Reach a certain target angle.
    public static final int CMD_DO_CHANGE_SPEED =178 ; // Change speed and/or throttle set points.
    public static final int CMD_DO_CONTROL_VIDEO =200 ; // Control onboard camera system.
    public static final int CMD_DO_DIGICAM_CONFIGURE =202 ; // Mission command to configure an on-board camera controller system.
    public static final int CMD_DO_DIGICAM_CONTROL =203 ; // Mission command to control an on-board camera controller system.
    public static final int CMD_DO_FENCE_ENABLE =207 ; // Mission command to enable the geofence
    public static final int CMD_DO_FLIGHTTERMINATION =185 ;
    public static final int CMD_DO_GO_AROUND =191 ; // Safely abort an autonomous landing.
    public static final int CMD_DO_GUIDED_LIMITS =222 ; // Set limits for external control
    public static final int CMD_DO_GUIDED_MASTER =221 ; // set id of master controller
    public static final int CMD_DO_INVERTED_FLIGHT =210 ; // Change to/from inverted flight
    public static final int CMD_DO_JUMP =177 ; // Jump to the desired command in the mission list.
    /**
     * Upper bound of the DO range. The DO commands here lie between 176 and 222.
     */
    public static final int CMD_DO_LAST =240 ; // NOP - This command is only used to mark the upper limit of the DO commands in the enumeration
    public static final int CMD_DO_MOTOR_TEST =209 ; // Command to operate motor test
    public static final int CMD_DO_MOUNT_CONFIGURE =204 ; // Mission command to configure a camera or antenna mount
    public static final int CMD_DO_MOUNT_CONTROL =205 ; // Mission command to control a camera or antenna mount
    public static final int CMD_DO_MOUNT_CONTROL_QUAT =220 ; // Mission command to control a camera mount
    public static final int CMD_DO_PARACHUTE =208 ; // Mission command to trigger a parachute
    public static final int CMD_DO_RALLY_LAND =190 ; // Mission command to land at or near a rally point
    public static final int CMD_DO_REPEAT_RELAY =182 ; // Cycle a relay on and off for a desired number of cycles with a desired period.
    public static final int CMD_DO_REPEAT_SERVO =184 ; // Cycle a servo between its nominal setting and a desired PWM for a desired number of cycles with a desired period.
    public static final int CMD_DO_SET_CAM_TRIGG_DIST =206 ; // Mission command to set CAM_TRIGG_DISTANCE for this flight
    public static final int CMD_DO_SET_MODE =176 ; // Set system mode.
    public static final int CMD_DO_SET_PARAMETER =180 ; // Set a system parameter.
    public static final int CMD_DO_SET_RELAY =181 ; // Set a relay to a condition.
    public static final int CMD_DO_SET_ROI =201 ; // Sets the region of interest (ROI) for a sensor set or the vehicle itself.
    public static final int CMD_DO_SET_SERVO =183 ; // Set a servo to a desired PWM value.
    /**
     * One above the highest value here, 30002 (CMD_PAYLOAD_CONTROL_DEPLOY).
     */
    public static final int CMD_ENUM_END =30003 ;
    public static final int CMD_FAVOR_MISSION_CONTROL =107 ; // Record\play\query the voyage mission.
    /**
     * Shares 109 with CMD_LOITER_VELOCITY.
     */
    public static final int CMD_FAVOR_MISSION_SET =109 ;
    public static final int CMD_FAVOR_POSITION =106 ; // record the position data.
    public static final int CMD_FAVOR_QUERY =29 ;
    public static final int CMD_FAVOR_WP_SPEED =26 ;
    /**
     * Image and video capture use start/stop pairs with stop = start + 1: 2000/2001 and 2500/2501.
     */
    public static final int CMD_IMAGE_START_CAPTURE =2000 ; // Starts image capture sequence
    public static final int CMD_IMAGE_STOP_CAPTURE =2001 ; // Stop image capture sequence
    public static final int CMD_LOITER_VELOCITY =109 ; // Sets the aircraft horizontal velocity.
    public static final int CMD_MISSION_START =300 ; // Start the mission
    public static final int CMD_NAV_ARM_DISARM =2 ; // Arms / Disarms a component
    public static final int CMD_NAV_CONTROL_LED =8 ; // Set LED
    public static final int CMD_NAV_DO_PAUSE_CONTINUE =4 ;
    public static final int CMD_NAV_DO_SET_HOME =3 ;
    public static final int CMD_NAV_FOLLOWME =96 ; // Start the follow fly
    public static final int CMD_NAV_GO_HOME =5 ; // return home point
    public static final int CMD_NAV_GUIDED_ENABLE =92 ; // Allow vehicle to enter guided flight mode.
    public static final int CMD_NAV_LAND =0 ; // Land at location
    public static final int CMD_NAV_LANDING_GEAR =7 ; // control the landing gear
    /**
     * Upper bound of the NAV range, which starts at CMD_NAV_LAND = 0.
     */
    public static final int CMD_NAV_LAST =95 ; // NOP - This command is only used to mark the upper limit of the NAV commands in the enumeration
    public static final int CMD_NAV_LOITER_TIME =19 ; // Loiter around this waypoint for a set amount of time
    public static final int CMD_NAV_LOITER_TURNS =18 ; // Loiter around this waypoint for X turns
    public static final int CMD_NAV_LOITER_UNLIM =17 ; // Loiter around this waypoint an unlimited amount of time
    public static final int CMD_NAV_MAG_CALIBRATION =6 ; // compass calibration
    public static final int CMD_NAV_PATHPLANNING =81 ; // Control the path planning engine.
    public static final int CMD_NAV_RETURN_TO_LAUNCH =20 ; // Return to launch location
    public static final int CMD_NAV_ROI =80 ; // Sets the region of interest (ROI) for a sensor set or the vehicle itself.
    public static final int CMD_NAV_SPLINE_WAYPOINT =82 ; // Navigate to waypoint using a spline path.
    public static final int CMD_NAV_TAKEOFF =1 ; // Takeoff from ground / hand.
    public static final int CMD_NAV_WAYPOINT =16 ; // Navigate to waypoint.
    public static final int CMD_OPEN_FLY_DATA =105 ;
    public static final int CMD_OVERRIDE_GOTO =252 ; // Override current mission with command to pause mission, pause mission and move to position, continue/resume mission.
    public static final int CMD_PANORAMA_CREATE =2800 ; // Create a panorama at the current position
    public static final int CMD_PAYLOAD_CONTROL_DEPLOY =30002 ; // Control the payload deployment.
    public static final int CMD_PAYLOAD_PREPARE_DEPLOY =30001 ; // Deploy payload on a Lat / Lon / Alt position.
    public static final int CMD_PREFLIGHT_CALIBRATION =241 ; // Trigger calibration.
    public static final int CMD_PREFLIGHT_REBOOT_SHUTDOWN =246 ; // Request the reboot or shutdown of system components.
    public static final int CMD_PREFLIGHT_SET_SENSOR_OFFSETS =242 ; // Set sensor offsets.
    public static final int CMD_PREFLIGHT_STORAGE =245 ; // Request storage of different parameter values and logs.
    public static final int CMD_REQUEST_HOT_POINT =111 ; // Request hot point position data.
    public static final int CMD_SAVE_PARAMETER =10 ; // save parameter
    public static final int CMD_START_RX_PAIR =500 ; // Starts receiver pairing
    public static final int CMD_VIDEO_START_CAPTURE =2500 ; // Starts video capture (recording)
    public static final int CMD_VIDEO_STOP_CAPTURE =2501 ; // Stop the current video capture (recording)
    /**
     * These three share 23, 24 and 25 with CMD_CMD_FM_END, CMD_CMD_OB_START and CMD_CMD_OB_END,
     * one each in that order.
     */
    public static final int CMD_VIRTUALJOYSTIVK_CONTROLMODE =23 ; // Virtual joystick control mode
    public static final int CMD_VIRTUALJOYSTIVK_STATE =24 ; // Virtual joystick control state
    public static final int CMD_VIRTUALJOYSTIVK_YAWMODE_STATE =25 ;
    public static final int CMD_YAW_RECOVER =110 ;
    public static final int MAC_CMD_CONTROLLED =186 ;
}
