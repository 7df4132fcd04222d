package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.commandcenter.bean

/**
 *      desc   :command center msg
 */
data class RtmpAddressBean(
    var Port: Int = 0,
    var Domain: String = ""
)
