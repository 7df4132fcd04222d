// Stand-in for the drone SDK's LogConfirmRequestBean: tells the log server an upload is complete.
package com.ixteto.drone.sdk.vmodelx.module.log

data class LogConfirmRequestBean(
    val msg_id: String?,
    val log_id: String?,
    val upload_id: String?,
    val etags: String?,
    val workNo: String,
)
