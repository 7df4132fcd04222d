// Stand-in for the drone SDK's LogResultBean: the log server's answer to a sequence number request (result is the msg_id).
package com.ixteto.drone.sdk.vmodelx.module.log

data class LogResultBean(
    val code: Int? = null,
    val msg: String? = null,
    val result: String? = null,
)
