// Stand-in for the drone SDK's mesh group GroupInfoBean (a group as the discover report gives it).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

data class GroupInfoBean(
    val id: Long,
    val name: String?,
    val active: Boolean,
    val deviceNodeIdsList: List<Int>,
)
