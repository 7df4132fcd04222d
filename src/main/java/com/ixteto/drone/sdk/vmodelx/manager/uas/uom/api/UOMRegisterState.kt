/*
 * Holds a registration-state reply read from JSON keys action, msg and reg_state, with a compact
 * toString for logging.
 */
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api

import com.google.gson.annotations.SerializedName

data class UOMRegisterState(
    @SerializedName("action") val action: String,
    @SerializedName("msg") val msg: String, // uom返回msg字段
    @SerializedName("reg_state") val regState: Int
) {
    override fun toString(): String {
        return "{action=$action, msg=$msg, regState=$regState}"
    }
}
