// Stand-in for the drone SDK's LogPrepareResponseBean: the log server's answer to an upload announcement.
package com.ixteto.drone.sdk.vmodelx.module.log

import com.google.gson.annotations.SerializedName

data class LogPrepareResponseBean(
    val code: Int? = null,
    val msg: String? = null,
    @SerializedName("success") private val isSuccess: Boolean? = null,
    val result: Result = Result(),
) {
    /** Whether the server accepted the announcement (null when it did not say). */
    fun success(): Boolean? = isSuccess

    data class Result(
        val upload_id: String? = null,
    )
}
