/*
 * Mutable snapshot of door and rod motor state: the door state, pause flag and angle; overall and
 * per-axis stall and emergency-stop flags; per-axis rod pause flags; per-axis rod position states;
 * and integer rod coordinates. Fields start at false, 0 or null until callers fill them, and
 * toString prints every field, including the private Y rod position.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

//电机状态
class MotorStatusInfo {
    /**
     * Stays null until a caller assigns it, so readers must handle a missing door state.
     */
    var doorSta: DoorStatusEnum? = null
    @get:JvmName("isDoorPause")
    var doorPause: Boolean = false
    var door_angle: Int = 0
    @get:JvmName("isStall")
    var stall: Boolean = false
    /**
     * The JVM names give Java isxStall/setxStall rather than Kotlin's default getXStall/setXStall;
     * the other lower-case x/y/z flags and coordinates follow the same scheme.
     */
    @get:JvmName("isxStall")
    @set:JvmName("setxStall")
    var xStall: Boolean = false
    @get:JvmName("isyStall")
    @set:JvmName("setyStall")
    var yStall: Boolean = false
    @get:JvmName("iszStall")
    @set:JvmName("setzStall")
    var zStall: Boolean = false
    @get:JvmName("isScram")
    var scram: Boolean = false
    @get:JvmName("isxScram")
    @set:JvmName("setxScram")
    var xScram: Boolean = false
    @get:JvmName("isyScram")
    @set:JvmName("setyScram")
    var yScram: Boolean = false
    @get:JvmName("iszScram")
    @set:JvmName("setzScram")
    var zScram: Boolean = false
    /**
     * Only the getter is renamed here, so Java sees isXRodPause together with the default setter
     * setXRodPause.
     */
    @get:JvmName("isXRodPause")
    var XRodPause: Boolean = false
    @get:JvmName("isYRodPause")
    var YRodPause: Boolean = false
    @get:JvmName("iszRodPause")
    @set:JvmName("setzRodPause")
    var zRodPause: Boolean = false
    var positionXBar: RodStatusEnum? = null
    /**
     * Kept private and exposed through the hand-written getPositionYBar/setPositionYBar pair,
     * unlike the public X and Z fields.
     */
    private var positionYBar: RodStatusEnum? = null
    var positionZBar: RodStatusEnum? = null
    @get:JvmName("getxRodCoor")
    @set:JvmName("setxRodCoor")
    var xRodCoor: Int = 0
    @get:JvmName("getyRodCoor")
    @set:JvmName("setyRodCoor")
    var yRodCoor: Int = 0
    @get:JvmName("getzRodCoor")
    @set:JvmName("setzRodCoor")
    var zRodCoor: Int = 0

    fun getPositionYBar(): RodStatusEnum? {
        return positionYBar
    }

    /**
     * Takes a non-null value, so this setter cannot clear the field back to null once it is set.
     */
    fun setPositionYBar(positionYBar: RodStatusEnum) {
        this.positionYBar = positionYBar
    }

    override fun toString(): String {
        return "MotorStatusInfo{" +
                "doorSta=" + doorSta +
                ", doorPause=" + doorPause +
                ", door_angle=" + door_angle +
                ", stall=" + stall +
                ", xStall=" + xStall +
                ", yStall=" + yStall +
                ", zStall=" + zStall +
                ", scram=" + scram +
                ", xScram=" + xScram +
                ", yScram=" + yScram +
                ", zScram=" + zScram +
                ", XRodPause=" + XRodPause +
                ", YRodPause=" + YRodPause +
                ", zRodPause=" + zRodPause +
                ", positionXBar=" + positionXBar +
                ", positionYBar=" + positionYBar +
                ", positionZBar=" + positionZBar +
                ", xRodCoor=" + xRodCoor +
                ", yRodCoor=" + yRodCoor +
                ", zRodCoor=" + zRodCoor +
                '}'
    }
}
