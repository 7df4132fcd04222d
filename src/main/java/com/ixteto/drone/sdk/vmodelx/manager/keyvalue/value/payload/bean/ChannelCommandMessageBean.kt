package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean

import com.google.protobuf.Any

/**
 * serviceType is the only var here, and data-class equality and hashCode include it. Changing it
 * while the bean is a hash key or set member breaks lookup.
 */
data class ChannelCommandMessageBean(
    /**
     * service type.
     */
    var serviceType: Int,

    /**
     * source node id.
     */
    val srcNodeId: Int,

    /**
     * destination node id.
     */
    val dstNodeId: Int,

    /**
     * message payload.
     */
    val data: Any,
)
