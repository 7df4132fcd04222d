/*
 * Actuator codes for four ESCs (20 to 23), three control panels (35 to 37) and GPS panel 60; gaps
 * between ranges decode to UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

enum class UavActuatorTypeEnum(var value: Int) {

    FONT_ESC(20),
    BEHIND_ESC(21),
    LEFT_ESC(22),
    RIGHT_ESC(23),
    TAIL_CONTROL_PANEL(35),
    LEFT_STEER_PANEL(36),
    RIGHT_STEER_PANEL(37),
    GPS_PANEL(60),
    UNKNOWN(0);

    companion object {
        fun findEnum(value: Int): UavActuatorTypeEnum {
            for (uate in values()) {
                if (uate.value == value) {
                    return uate
                }
            }
            // E.g. findEnum(30) returns UNKNOWN.
            return UNKNOWN
        }
    }
}
