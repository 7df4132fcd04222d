/*
 * Immutable topic message that carries source and destination node ids with a protobuf Any
 * payload.
 */
package com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload

data class ChannelTopicMessageBean(
    val topicType: Int,
    val srcNodeId: Int,
    val dstNodeId: Int,
    val data: com.google.protobuf.Any
)
