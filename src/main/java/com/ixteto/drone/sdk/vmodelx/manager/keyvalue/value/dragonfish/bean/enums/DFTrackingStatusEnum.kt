/*
 * Tracking status codes: 0 quit, 1 tracking, 2 lost; findEnum maps other integers to UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

enum class DFTrackingStatusEnum(var value: Int) {
    QUIT(0),
    TRACKING(1),
    LOST(2),
    UNKNOWN(-1);

    companion object {
        /**
         * Every code outside 0 to 2 yields UNKNOWN.
         */
        fun findEnum(value: Int): DFTrackingStatusEnum {
            for (dftse in values()) {
                if (dftse.value == value) {
                    return dftse
                }
            }
            return UNKNOWN
        }
    }
}
