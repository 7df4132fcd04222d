// Stand-in for the drone SDK's RTKManager: keeps the link and callback state; every RTK request needs the drone and answers "device disconnected".
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IRTKManager
import com.ixteto.drone.sdk.vmodelx.interfaces.RTKLoginStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.NetRtkConfig
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums.RTKSignalEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums.RTKSignalModeEnum
import java.util.concurrent.CopyOnWriteArrayList

class RTKManager(@Suppress("UNUSED_PARAMETER") drone: IIxtetoDroneDevice) : IRTKManager() {

    private val callbacks = CopyOnWriteArrayList<RTKReportInfoCallback>()
    private var autoConnect = false

    override fun initRtk() {
        callbacks.forEach { it.onRtkInitialFailed(IxtetoStatusCode.DEVICE_DISCONNECTED, null) }
    }

    override fun authNetRtk(address: String, port: Int, account: String, password: String, mountPoint: String, isQianxun: Boolean, callback: RTKAuthoCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    @Deprecated("use authNetRtk")
    override fun autherNetRtk(userName: String, password: String, mountPoint: String, callback: RTKAuthoCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun loginState(): RTKLoginStatusEnum = RTKLoginStatusEnum.findEnum(loginStatue.get())

    override fun autherQianxunRtk(key: String, secret: String, deviceType: String, deviceId: String, callback: RTKAuthoCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun setAPNAccount(domainName: String, userName: String, password: String, callback: CommonCallbacks.CompletionCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun setNtripAccount(domainName: String, userName: String, password: String, mountPoint: String, port: Int, callback: CommonCallbacks.CompletionCallback, retryCount: Int?) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun autherMobileServiceRtk(mHost: String, mPort: Int, userName: String, password: String, mountPoint: String, callback: RTKAuthoCallback, retryCount: Int?) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun switchRTKSignalEnum(rtkSignalEnum: RTKSignalEnum, callback: ChangeRTKConfigCallback) {
        callback.onUpdateConfigFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, IxtetoStatusCode.DEVICE_DISCONNECTED.msg)
    }

    override fun enableRTKLocation(isEnabled: Boolean, callback: ChangeRTKConfigCallback) {
        callback.onUpdateConfigFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, IxtetoStatusCode.DEVICE_DISCONNECTED.msg)
    }

    override fun isenableRTKLocation(): Boolean = false

    override fun switchRTKSignalMode(rtkSwitchModeEnum: RTKSignalModeEnum, callback: ChangeRTKConfigCallback) {
        callback.onUpdateConfigFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, IxtetoStatusCode.DEVICE_DISCONNECTED.msg)
    }

    override fun switchNestRtkMode(rtkLat: Double, rtkLng: Double, altitude: Double) {}

    override fun getNetRtkConfig(): NetRtkConfig? = null

    override fun updateNetRtkType(isQianxun: Boolean, mHost: String, mPort: Int?, callback: ChangeRTKConfigCallback) {
        callback.onUpdateConfigFailure(IxtetoStatusCode.DEVICE_DISCONNECTED, IxtetoStatusCode.DEVICE_DISCONNECTED.msg)
    }

    override fun updateDroneConnected(isConnected: Boolean) {
        this.isConnected = isConnected
        if (!isConnected) callbacks.forEach { it.onRtkUnConnected(rtkSignalEnum) }
    }

    override fun registerRtkInfoCallBack(mRtkCallBackReportInfo: RTKReportInfoCallback) {
        callbacks.addIfAbsent(mRtkCallBackReportInfo)
    }

    override fun unRegisterRtkInfoCallBack(mRtkCallBackReportInfo: RTKReportInfoCallback) {
        callbacks.remove(mRtkCallBackReportInfo)
    }

    override fun closeCurrentRtk(callback: CommonCallbacks.CompletionCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun autoConnectRTKAccount(): Boolean = autoConnect

    override fun setAutoConnectRTKAccount(isAutoConnect: Boolean) {
        autoConnect = isAutoConnect
    }

    override fun reConnect(callback: CommonCallbacks.CompletionCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun loginMqtt(domainName: String, userName: String, password: String, callback: CommonCallbacks.CompletionCallback, retryCount: Int?) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun onDeviceDestroy() {
        isConnected = false
        callbacks.clear()
    }
}
