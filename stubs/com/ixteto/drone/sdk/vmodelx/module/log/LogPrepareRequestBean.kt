// Stand-in for the drone SDK's LogPrepareRequestBean: announces a log upload to the log server.
package com.ixteto.drone.sdk.vmodelx.module.log

data class LogPrepareRequestBean(
    val msg_id: String?,
    val log_id: String?,
    val size: Long,
    val chunk_size: Long,
    val expire_ts: Int,
    val md5: String,
)
