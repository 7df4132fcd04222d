/*
 * Immutable report that pairs a topic id with its protobuf Any payload.
 */
package com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload

data class ReportMessageBean(
    val topicId: Int,
    val data: com.google.protobuf.Any)
