/*
 * Maps integer codes for front and back lamp on/off combinations to constants that serve as
 * LampCommand through their value; findEnum falls back to ALL_OFF.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class LampDirectCtrlEnum(override val value: Int) : LampCommand {
    ALL_OFF(0),
    FRONT_OFF_BACK_ON(1),
    FRONT_ON_BACK_OFF(2),
    ALL_ON(3)
    ;

    companion object {
        fun findEnum(value: Int): LampDirectCtrlEnum {
            return values().find { it.value == value } ?: ALL_OFF
        }
    }

}
