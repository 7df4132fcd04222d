package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean

import com.google.protobuf.Any

/**
 * Result and error fields travel beside a protobuf Any payload, which must be unpacked by type.
 */
data class ResponseMessageBean(
    /**
     * result code.
     */
    val result: Int,

    /**
     * error code.
     */
    val errCode: Int,

    /**
     * error description.
     */
    val errDesc: String,

    /**
     * response payload.
     */
    val data: Any,
)
