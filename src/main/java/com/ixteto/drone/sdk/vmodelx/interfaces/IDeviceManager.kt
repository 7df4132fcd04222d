/*
 * Central lookup for connected devices: drones, remote controllers and their hidden variants, the
 * base station, and lens ids per gimbal and lens type. It also attaches key listeners across the
 * drone devices, registers drone and camera callbacks, and reports mesh, single-control and
 * connection state plus the modem mode. Several active endpoint getters for OTA, album and file
 * service are deprecated here.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.device.IIxtetoCameraListener
import com.ixteto.drone.sdk.vmodelx.device.IIxtetoDroneListener
import com.ixteto.drone.sdk.vmodelx.device.RCHiddenDevice
import com.ixteto.drone.sdk.vmodelx.device.RCHiddenForceDevice
import com.ixteto.drone.sdk.vmodelx.device.RCHiddenRedirectDevice
import com.ixteto.drone.sdk.vmodelx.device.RemoteDevice
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums.ModemModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.ICameraSupport2
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean

interface IDeviceManager {
    //main producer
    fun getSwitchModeDevice(): IBaseDevice?

    //用户流程管理Device
    fun getDroneDevices(): List<IIxtetoDroneDevice>

    /**
     * The result is nullable, unlike getDroneDevices, which always returns a list.
     */
    fun getFirstDroneDevice(): IIxtetoDroneDevice?
    fun getDroneDeviceById(id: Int): IIxtetoDroneDevice?

    fun getConnectedDeviceIds(): List<Int>

    fun getFirstRemoteDevice(): IIxtetoRemoteDevice?

    @Deprecated("毁弃，使用getRemoteInfoList方法")
    fun getRemoteDevices(): List<IIxtetoRemoteDevice>

    /**
     * Returns a non-null RemoteDevice, while the other remote and RC hidden getters here are
     * nullable.
     */
    fun getLocalRemoteDevice(): RemoteDevice
    fun getFirstRCHiddenRedirectDevice(): RCHiddenRedirectDevice?

    fun getFirstRCHiddenForceDevice(): RCHiddenForceDevice?
    fun getFirstRCHiddenDevice(): RCHiddenDevice?

    /**
     * NEST
     * */
    fun getBaseStationDevice(): IBaseStationDevice?

    fun getRemoteInfoList(): List<DeviceInfoBean>?

    fun getLensMap(): Map<GimbalTypeEnum, Map<LensTypeEnum,Int>>

    /**
     * These endpoint getters are deprecated; IBaseStationDevice also exposes getters for the OTA
     * upload URL, the progress URL and the file service port.
     */
    @Deprecated("modelx device get")
    fun getActiveOtaUploadUrl(): String
    @Deprecated("modelx device get")
    fun getActiveOtaProgressUrl(): String
    //端口
    @Deprecated("modelx device get")
    fun getActiveDroneAlbumPort(): Int

    @Deprecated("modelx device get")
    fun getActiveFileServicePort(): Int

    //文件基础url getActiveFileBaseUrl
    @Deprecated("modelx device get")
    fun getActiveFileBaseUrl(): String
    @Deprecated("modelx device get")
    fun getActiveAlbumBaseUrl(): String

    fun isPreFlightOK(): Boolean

    /**
     * Delivers the capability object through the callback instead of returning it, so the result
     * may arrive after this call returns.
     */
    fun getCameraSupport(gimbalType: GimbalTypeEnum, callback: ((ICameraSupport2) -> Unit))


    /**
     * get DroneDevices state
     * */
    fun <Result> addDroneDevicesListener(key: IxtetoKey<Result>, callbacks: DeviceManager.KeyManagerListenerCallBack)

    /**
     * Takes the same key and callback types as addDroneDevicesListener.
     */
    fun <Result> removeDroneDevicesListener(key: IxtetoKey<Result>, callbacks: DeviceManager.KeyManagerListenerCallBack)


    fun <Result> addDroneDevicesChannelListener(key: IxtetoKey<Result>, callbacks: DeviceManager.KeyManagerListenerCallBack)

    /**
     * initRCHidden and unInitRCHidden are declared as a pair.
     */
    fun initRCHidden()
    fun unInitRCHidden()

    /**
     * 机间通讯透传回调
     * */
    fun addDroneListener(listener: IIxtetoDroneListener)
    fun removeDroneListener(listener: IIxtetoDroneListener)

    fun addCameraListener(listener: IIxtetoCameraListener)
    fun removeCameraListener(listener: IIxtetoCameraListener)

    fun isNetMesh(): Boolean

    fun isSingleControl(): Boolean

    fun isConnected(): Boolean

   /**
    * The return type is nullable, so callers must handle a missing config manager.
    */
   fun getConfigManager(): IConfigManager?
    fun getModemMode(): ModemModeEnum
}
