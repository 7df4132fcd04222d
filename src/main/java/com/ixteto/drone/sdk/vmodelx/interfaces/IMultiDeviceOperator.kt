/*
 * Declares the entry point for working with several drones and remote devices. It looks up drones
 * by device id or node id and lists the controlled, watched, grouped and connected devices. It
 * reports the control mode and mesh flags and hands out the mesh and group-mesh managers. It also
 * gives the active album and file-service ports and base URLs and builds key managers for a list
 * of device ids. Mesh, control and watch listeners are added and removed in pairs, and
 * performActionList runs one action key across several device ids.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.device.RemoteDevice
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.data.ControlMode
import com.ixteto.drone.sdk.vmodelx.manager.data.GroupDeviceData
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean

interface IMultiDeviceOperator {

    /**
     * Both manager getters return nullable values, so callers must check before use.
     */
    fun getNetMeshManager(): INetMeshManager?

    fun getGroupMeshApi(): IGroupMeshApi?

    /*获取设备列表*/
    fun getDroneDevices(): List<IIxtetoDroneDevice>

    @Deprecated("毁弃，使用getRemoteInfoList")
    fun getRemoteDevices(): List<IIxtetoRemoteDevice>

    fun getRemoteInfoList(): MutableList<DeviceInfoBean>

    fun getDroneDeviceById(deviceId: Int): IIxtetoDroneDevice?

    fun getDroneDeviceByNodeId(nodeId: Int): IIxtetoDroneDevice?

    /** 返回控制的单机列表*/
    fun getSingleDeviceList(): List<IIxtetoDroneDevice>

    /** 返回观看的单机列表*/
    fun getWatchedDroneList(): MutableList<IIxtetoDroneDevice>

    /** 返回控制的组网集群*/
    fun getGroupList(): List<GroupDeviceData>

    /** 最大组网数量*/
    fun getMaxDroneNum(): Int

    fun getConnectedDeviceIds(): List<Int>

    fun getLocalRemoteDevice(): RemoteDevice

    /*获取控制类型*/
    fun getControlMode(): ControlMode

    /*是否组网模式**/
    fun isNetMesh(): Boolean

    /*是否组控模式**/
    fun hasGroupMesh(): Boolean

    fun getMaxRcNum(): Int

    fun isMainRC(): Boolean

    fun isSingleControl(): Boolean

    fun getActiveDroneAlbumPort(): Int

    fun getActiveFileServicePort(): Int

    fun addNetMeshChangeListener(listener: IMeshDeviceChangedListener)

    fun removeNetMeshChangeListener(listener: IMeshDeviceChangedListener)

    fun getActiveFileBaseUrl(): String

    fun getActiveAlbumBaseUrl(): String

    fun getCenterDroneDevice(): IIxtetoDroneDevice?

    fun getControlledDroneList(): List<IIxtetoDroneDevice>

    fun addControlChangeListener(listener: IControlDroneListener)

    fun removeControlChangeListener(listener: IControlDroneListener)

    fun addWatchChangeListener(listener: IWatchDroneListener)

    fun removeWatchChangeListener(listener: IWatchDroneListener)

    fun generateKeyManagerList(deviceIdList: List<Int>): List<IKeyManager>

    /**
     * The callback receives DeviceManager.DeviceActionResult wrapping Result, unlike
     * IKeyManager.performAction, which delivers Result directly. No retryCount is taken here.
     */
    fun <Param, Result> performActionList(
        deviceIdList: List<Int>,
        key: IxtetoKey.ActionKey<Param, Result>,
        param: Param,
        callback: DeviceManager.CompletionCallbackWithParam<DeviceManager.DeviceActionResult<Result>>?
    )


    fun <Result> addDroneDevicesListener(key: IxtetoKey<Result>, callbacks: DeviceManager.KeyManagerListenerCallBack)

    fun <Result> removeDroneDevicesListener(key: IxtetoKey<Result>, callbacks: DeviceManager.KeyManagerListenerCallBack)
}
