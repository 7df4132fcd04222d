/*
 * Pairs a service id with a protobuf Any payload for requests.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean

import com.google.protobuf.Any

data class RequestMessageBean(
    /**
     * message service id.
     */
    val serviceId: Int,
    val data: Any,
)
