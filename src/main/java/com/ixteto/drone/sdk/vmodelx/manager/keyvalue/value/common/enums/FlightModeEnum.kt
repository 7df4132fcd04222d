/*
 * Converts an Int flight-mode code to a constant, with codes 0 to 50 assigned one per entry in
 * declaration order, so each ordinal equals its value.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class FlightModeEnum(val value: Int) {
    MOTOR_STOP(0),
    LAND_MOTOR_RUN(1),
    LANDING(2),
    UPLOADING(3),
    ATTITUDE_MODE(4),
    GPS_MODE(5),
    IOC_MODE(6),
    COME_BACK(7),
    LOW_BATTERY_BACK(8),
    AI_LOW_BATTERY_BACK(9),
    NO_SIGNAL_BACK(10),
    PAUSE_BACK(11),
    DO_PLAN(12),
    DO_HOVER(13),
    QUIT_CPM_BACK(14),
    DO_FOLLOW(15),
    INTEREST_AROUND(16),
    PAUSE_FOLLOW(17),
    PAUSE_AROUND(18),
    ALL_ROUND_SHOOT(19),
    EPIC(20),
    RISE(21),
    FADEAWAY(22),
    INTOSKY(23),
    BOOMERANG(24),
    SCREW(25),
    PARABOLA(26),
    ASTEROID(27),
    CIRCLEROUND(28),
    DOLLYZOOM(29),
    TRIPOD(30),
    PHOTOGRAPHER(31),
    RECTANGULAR(32),
    PAUSE_RECTANGULAR(33),
    POLYGON(34),
    PAUSE_POLYGON(35),
    PHOTOGRAPHY(36),
    PAUSE_PHOTOGRAPHY(37),
    OBLIQUE_PHOTOGRAPHY(38),
    PAUSE_OBLIQUE_PHOTOGRAPHY(39),
    PANORAMIC(40),
    LOCK_MODE(41),
    PHOTO_LOCK_MODE(42),
    PHOTO_POINT_MODE(43),
    PHOTO_BACKING(44),
    PEOPER_RISEING(45),
    PEOPER_BACKING(46),
    PHOTO_MODE(47),
    PHOTO_MOVE(48),
    SURROUND_CACULATE(49),
    SURROUND(50),
    ;

    companion object {
        /**
         * Any code outside 0–50 falls back to MOTOR_STOP, the constant that code 0 maps to, so an
         * unknown mode cannot be told apart from a stopped motor: findEnum(51) and findEnum(0)
         * both return MOTOR_STOP.
         */
        fun findEnum(value: Int): FlightModeEnum{
            FlightModeEnum.values().forEach {
                if (it.value == value){
                    return it
                }
            }
            return MOTOR_STOP
        }
    }
}
