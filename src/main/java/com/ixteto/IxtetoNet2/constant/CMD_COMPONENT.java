/*
 * Fixed integer IDs that tag components such as camera, servos, IMUs, bridges and system control,
 * with COMP_ID_ALL as 0 and COMPONENT_ENUM_END at 251, one above the highest ID of 250.
 */
package com.ixteto.IxtetoNet2.constant;

public class CMD_COMPONENT {
    public static final int COMPONENT_ENUM_END = 251;
    public static final int COMP_ID_ALL = 0;
    public static final int COMP_ID_CAMERA = 100;
    public static final int COMP_ID_GPS = 220;
    /**
     * The three IMU IDs run 200, 201 and 202 in a row.
     */
    public static final int COMP_ID_IMU = 200;
    public static final int COMP_ID_IMU_2 = 201;
    public static final int COMP_ID_IMU_3 = 202;
    public static final int COMP_ID_MAPPER = 180;
    public static final int COMP_ID_MISSIONPLANNER = 190;
    public static final int COMP_ID_PATHPLANNER = 195;
    /**
     * Servo IDs run from 140 to 153 with no gaps, so servo n is 139 + n; servo 10 is 149. The
     * fields are sorted by name, so SERVO10 to SERVO14 are declared before SERVO2.
     */
    public static final int COMP_ID_SERVO1 = 140; //  First Servo
    public static final int COMP_ID_SERVO10 = 149; //  Tenth Servo
    public static final int COMP_ID_SERVO11 = 150; //  Eleventh Servo
    public static final int COMP_ID_SERVO12 = 151; //  Twelfth Servo
    public static final int COMP_ID_SERVO13 = 152; //  Thirteenth Servo
    public static final int COMP_ID_SERVO14 = 153; //  Fourteenth Servo
    public static final int COMP_ID_SERVO2 = 141; //  Second Servo
    public static final int COMP_ID_SERVO3 = 142; //  Third Servo
    public static final int COMP_ID_SERVO4 = 143; //  Fourth Servo
    public static final int COMP_ID_SERVO5 = 144; //  Fifth Servo
    public static final int COMP_ID_SERVO6 = 145; //  Sixth Servo
    public static final int COMP_ID_SERVO7 = 146; //  Seventh Servo
    public static final int COMP_ID_SERVO8 = 147; //  Eighth Servo
    public static final int COMP_ID_SERVO9 = 148; //  Ninth Servo
    public static final int COMP_ID_SYSTEM_CONTROL = 250;
    public static final int COMP_ID_UART_BRIDGE = 241;
    public static final int COMP_ID_UDP_BRIDGE = 240;

}
