// Stand-in for the drone SDK's LogCancelRequestBean: withdraws an announced log upload.
package com.ixteto.drone.sdk.vmodelx.module.log

data class LogCancelRequestBean(
    val msg_id: String?,
    val log_id: String?,
    val upload_id: String?,
)
