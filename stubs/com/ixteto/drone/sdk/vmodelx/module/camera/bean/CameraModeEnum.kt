// Stand-in for the drone SDK's enum CameraModeEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class CameraModeEnum(val value: Int) {
    UNKNOW(-1),
    SINGLE(0),
    BURST(1),
    TIMELAPSE(2),
    AEB(3),
    MFNR(4),
    PANORAMA(5),
    ECAPTUREMATRIX(6),
    RECORD(7),
    ;

    companion object {
        @JvmStatic
        fun find(value: Int): CameraModeEnum = entries.firstOrNull { it.value == value } ?: UNKNOW
    }
}
