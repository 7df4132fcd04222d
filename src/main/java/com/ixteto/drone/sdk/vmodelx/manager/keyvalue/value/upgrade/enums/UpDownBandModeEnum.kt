/*
 * Maps the integer mode codes 0, 1 and 2 to constants: findEnum returns the matching constant, or
 * UPDOWN_BAND_UNKNOW for any other code, such as 3.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums

enum class UpDownBandModeEnum(var value: Int) {
    //发送解绑解绑到显示设备，为tag的时候表示进入通道，为title 表示退出通道（0：未知，1：进入，2：退出）
    UPDOWN_BAND_UNKNOW(0),
    UPDOWN_BAND_ENTER(1),
    UPDOWN_BAND_EXIT(2);

    companion object {
        fun findEnum(value: Int): UpDownBandModeEnum {
            for (udbme in values()) {
                if (udbme.value == value) return udbme
            }
            return UPDOWN_BAND_UNKNOW
        }
    }
}
