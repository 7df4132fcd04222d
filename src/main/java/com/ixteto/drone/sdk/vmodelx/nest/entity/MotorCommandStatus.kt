package com.ixteto.drone.sdk.vmodelx.nest.entity

/**
 * 机舱门电机状态:
 * ///0:Data error
 *         1:Env temp over high
 *         2:X robotic arm lock error
 *         3:Y robotic arm lock error
 *         4:Data message error
 *         5:Emergency stop phase
 *
 */
class MotorCommandStatus {
    /**
     * JvmName gives Java callers isX() names here; without it Java would see getDataError() and so
     * on.
     */
    @get:JvmName("isDataError")
    var dataError: Boolean = false
    @get:JvmName("isCabinError")
    var cabinError: Boolean = false
    @get:JvmName("isXRobError")
    var XRobError: Boolean = false
    @get:JvmName("isYRobError")
    var YRobError: Boolean = false
    @get:JvmName("isZRobError")
    var ZRobError: Boolean = false
    @get:JvmName("isCommandError")
    var commandError: Boolean = false
    /**
     * This name already starts with "is", so Kotlin's default Java getter is isScram() with no
     * JvmName.
     */
    var isScram: Boolean = false

    override fun toString(): String {
        return "MotorCommandStatus{" +
                "dataError=" + dataError +
                ", cabinError=" + cabinError +
                ", XRobError=" + XRobError +
                ", YRobError=" + YRobError +
                ", ZRobError=" + ZRobError +
                ", commandError=" + commandError +
                ", isScram=" + isScram +
                '}'
    }
}
