/*
 * Carries RTK account, password and device identity strings, all nullable and defaulting to null.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

data class RTKAuthInfo(
    var account:String? = null,
    var password:String? = null,
    var deviceId:String? = null,
    var deviceType:String? = null
)
