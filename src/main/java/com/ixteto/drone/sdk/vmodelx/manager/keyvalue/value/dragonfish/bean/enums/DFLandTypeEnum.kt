/*
 * Landing type codes 0 to 3 as constants, from emergency forced landing to precise landing with
 * parameters, with UNKNOWN as fallback.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

/**
 * @describe：着陆类型
 */
enum class DFLandTypeEnum(var value: Int) {
    EMERGENCY_LANDING(0), //0-紧急迫降
    IMMEDIATELY_LANDING(1), //1- 立刻着陆
    PRECISE_LANDING(2),//2-普通精准着陆
    PRECISE_LANDING_PARAM(3),//3-带降落参数的精准着陆
    UNKNOWN(-1);

    companion object {
        /**
         * Linear scan: findEnum(3) gives PRECISE_LANDING_PARAM, findEnum(4) gives UNKNOWN.
         */
        fun findEnum(value: Int): DFLandTypeEnum {
            for (dflte in values()) {
                if (dflte.value == value) {
                    return dflte
                }
            }
            return UNKNOWN
        }
    }
}
