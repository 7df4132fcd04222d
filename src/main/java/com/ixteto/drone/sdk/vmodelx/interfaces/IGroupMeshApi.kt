/*
 * Manages mesh groups by node id: it creates and disbands groups, adds and removes drones, renames
 * groups, switches the control mode and sets a leader. Each result arrives through a
 * CommonCallbacks callback. Creating a group or adding drones yields an Int, and the others carry
 * Void. Only switchControlMode accepts a null callback.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.data.ControlMode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks

interface IGroupMeshApi {
    fun createGroup(nodeIds: MutableList<Int>, callback: CommonCallbacks.CompletionCallbackWithParam<Int>)

    fun disbandGroup(groupId: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Void>)

    fun addDroneToGroup(groupId: Int, nodeIds: MutableList<Int>, callback: CommonCallbacks.CompletionCallbackWithParam<Int>)

    fun delDroneFromGroup(groupId: Int, nodeId: MutableList<Int>, callback: CommonCallbacks.CompletionCallbackWithParam<Void>)

    fun changeGroupName(id: Int, name: String, callback: CommonCallbacks.CompletionCallbackWithParam<Void>)

    /**
     * 切换组网控制模式
     *
     */
    fun switchControlMode(mode: ControlMode, id: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?)

   /**
     * 设置群组主机
    * */
    fun setGroupDroneLeader(groupNodeId: Int, deviceNodeId: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Void>)

}
