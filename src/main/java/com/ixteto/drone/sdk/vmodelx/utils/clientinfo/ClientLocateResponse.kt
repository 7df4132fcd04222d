/*
 * Gson model of the locate reply, with the location under data.
 */
package com.ixteto.drone.sdk.vmodelx.utils.clientinfo

data class ClientLocateResponse(
    val success: Boolean,
    val code: String,
    val msg: String,
    val traceId: String,
    val data: LocationData
)
