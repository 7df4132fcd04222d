// Stand-in for the drone SDK's ResultBean (the OTA server's plain answer: code and message).
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean

data class ResultBean(
    var code: Int? = null,
    var msg: String? = null,
)
