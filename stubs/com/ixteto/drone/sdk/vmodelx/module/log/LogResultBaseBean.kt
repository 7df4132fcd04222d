// Stand-in for the drone SDK's LogResultBaseBean: the log server's plain answer.
package com.ixteto.drone.sdk.vmodelx.module.log

data class LogResultBaseBean(
    val code: Int? = null,
    val msg: String? = null,
    val success: Boolean? = null,
)
