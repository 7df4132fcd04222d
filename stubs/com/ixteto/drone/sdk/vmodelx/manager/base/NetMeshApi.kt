// Stand-in for the drone SDK's mesh network base NetMeshApi: with no mesh radio attached every request answers
// DEVICE_DISCONNECTED and no matching state is reported; the subclass keeps the device bookkeeping.
package com.ixteto.drone.sdk.vmodelx.manager.base

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.interfaces.IGroupMeshApi
import com.ixteto.drone.sdk.vmodelx.interfaces.INetMeshManager
import com.ixteto.drone.sdk.vmodelx.manager.data.ControlMode
import com.ixteto.drone.sdk.vmodelx.manager.data.MeshModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.CameraStreamInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.CreateDeviceNetworkReq
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.CreateDeviceNetworkResp
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.DeviceNetworkBeanStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.EditDeviceNameReq
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.JoinDeviceNetworkReq
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.ReportDroneGpsBean

abstract class NetMeshApi : INetMeshManager, IGroupMeshApi {

    /** Set while a match this client started is running. */
    @JvmField
    protected var callStartMatch = false

    @JvmField
    protected var maxDroneNum = 0

    @JvmField
    protected var maxRcNum = 0

    private var matchingListener: CommonCallbacks.KeyListener<DeviceNetworkBeanStatus>? = null

    fun getCallStartMatch(): Boolean = callStartMatch

    fun getMaxDroneNum(): Int = maxDroneNum

    fun getMaxRcNum(): Int = maxRcNum

    protected fun setNetMeshMatchingListener(listener: CommonCallbacks.KeyListener<DeviceNetworkBeanStatus>) {
        matchingListener = listener
    }

    abstract fun onStartNetMeshMatchResult()
    abstract fun onCompleteNetMeshMatch()
    abstract fun onDeleteDeviceResult(deviceId: Int)
    abstract fun onJoinDeviceResult()
    abstract fun onMeshDisbandResult()
    abstract fun onExitNetMeshResult()
    abstract fun onRenameDeviceResult(editDeviceNameReq: EditDeviceNameReq?)

    /** A drone's position for the other mesh members; with no mesh it goes nowhere. */
    fun reportDroneDeviceGPS(bean: ReportDroneGpsBean) {}

    private fun <T> disconnected(callback: CommonCallbacks.CompletionCallbackWithParam<T>?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun startNetMeshMatching(bean: CreateDeviceNetworkReq, meshMode: MeshModeEnum, callback: CommonCallbacks.CompletionCallbackWithParam<CreateDeviceNetworkResp>?) = disconnected(callback)
    override fun joinDeviceNetMesh(joinReq: JoinDeviceNetworkReq, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun nameDeviceNetMeshMatching(editDeviceNameReq: EditDeviceNameReq, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun setCenterNode(deviceId: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun completeNetMeshMatching(callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun quitNetMeshMatching(groupId: Long?, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun disbandNetMesh(groupId: Long?, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun delNetMeshDevice(deviceId: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun setWatchDevice(selectDevice: List<Int>, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun setWatchDevice(selectDevice: List<Int>, closeVideoStream: Boolean?, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun switchControlMode(mode: ControlMode, id: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?) = disconnected(callback)
    override fun setNetMeshStreamControl(streamList: List<CameraStreamInfo>, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)
    override fun resetDeviceNetMesh(callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) = disconnected(callback)

    override fun createGroup(nodeIds: MutableList<Int>, callback: CommonCallbacks.CompletionCallbackWithParam<Int>) = disconnected(callback)
    override fun disbandGroup(groupId: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Void>) = disconnected(callback)
    override fun addDroneToGroup(groupId: Int, nodeIds: MutableList<Int>, callback: CommonCallbacks.CompletionCallbackWithParam<Int>) = disconnected(callback)
    override fun delDroneFromGroup(groupId: Int, nodeId: MutableList<Int>, callback: CommonCallbacks.CompletionCallbackWithParam<Void>) = disconnected(callback)
    override fun changeGroupName(id: Int, name: String, callback: CommonCallbacks.CompletionCallbackWithParam<Void>) = disconnected(callback)
    override fun setGroupDroneLeader(groupNodeId: Int, deviceNodeId: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Void>) = disconnected(callback)
}
