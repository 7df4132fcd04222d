/*
 * Declares the mesh workflow between remote controllers and drones. It starts matching with a
 * request and mode, lets devices join, names them, sets the centre node and completes matching. It
 * can later quit or disband by nullable group id, or remove one device. Once meshed, it chooses
 * watched drones, switches control mode, configures camera streams and can reset the mesh. Device
 * lists are returned as CopyOnWriteArrayList, which can be iterated while another thread modifies
 * it.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.data.ControlMode
import com.ixteto.drone.sdk.vmodelx.manager.data.MeshModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.CameraStreamInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.CreateDeviceNetworkReq
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.CreateDeviceNetworkResp
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.EditDeviceNameReq
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.JoinDeviceNetworkReq
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean
import java.util.concurrent.CopyOnWriteArrayList

interface INetMeshManager {

    fun getLocalRCName(): String?
    fun getMainRCName() : String?
    fun getMainRcDeviceId() : Int?
    fun isNetMeshing(): Boolean
    fun isMeshDisband(): Boolean
    /**
     * meshMode defaults to MeshModeEnum.STANDARD but sits before callback, so a positional caller
     * must still pass meshMode or name the callback argument.
     */
    fun startNetMeshMatching(bean: CreateDeviceNetworkReq, meshMode : MeshModeEnum = MeshModeEnum.STANDARD,  callback: CommonCallbacks.CompletionCallbackWithParam<CreateDeviceNetworkResp>?)
    fun joinDeviceNetMesh(joinReq: JoinDeviceNetworkReq, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun nameDeviceNetMeshMatching(editDeviceNameReq: EditDeviceNameReq, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun setCenterNode(deviceId: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun completeNetMeshMatching(callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun quitNetMeshMatching(groupId: Long?, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun disbandNetMesh(groupId: Long?, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun delNetMeshDevice(deviceId: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)

    /**
     * A call with only a list and a callback resolves to this overload; the next one adds a
     * nullable closeVideoStream flag, which defaults to false.
     */
    fun setWatchDevice(selectDevice: List<Int>, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun setWatchDevice(selectDevice: List<Int>, closeVideoStream:Boolean? = false, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun switchControlMode(mode: ControlMode, id: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?)
    fun setNetMeshStreamControl(streamList: List<CameraStreamInfo>, callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun resetDeviceNetMesh(callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)

    fun getRemoterDeviceInfoList() : CopyOnWriteArrayList<DeviceInfoBean>
    fun getDroneDeviceInfoList(): CopyOnWriteArrayList<DeviceInfoBean>

    fun getMainRcWatchDrone(): IIxtetoDroneDevice?
    fun hasNoWatchDevice() : Boolean

    fun getAllMeshDeviceList() : List<DeviceInfoBean>

}
