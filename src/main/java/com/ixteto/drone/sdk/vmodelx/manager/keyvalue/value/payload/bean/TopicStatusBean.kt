/*
 * Attaches active and enable flags and a count to a TopicMessageBean.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean

data class TopicStatusBean(
    val active: Boolean,
    val enable: Boolean,
    val count: Int,
    val topic: TopicMessageBean
)
