package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

/**
 * Band mode and width are nullable strings; the integer fields default to 0 when unset.
 */
data class RCBandInfoTypeBean(
        var bandMode: String? = null, // "1" 2.4G“2” 5.8G
        var bandWidth: String? = null, // "1" 20mhz "2" 40mhz
        var district: Int = 0, // 0:Default 1:us,2: ce,3 SRRC
        var disableSetBandMode:Int = 0, // 0：can not change 1:can change
        var RCType: Int = 0, // rc Type 0:undefine,1:internal,2:external
        var modemMode: Int = 0,
        var fccMode: Int = 0)
