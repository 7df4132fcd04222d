package com.ixteto.drone.sdk.vmodelx.device

import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.ProtoProtocol
import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config
import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceDataManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.KeyManager
import com.ixteto.drone.sdk.vmodelx.manager.RemoteDataManager
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.remotestate.RemoteCacheData

class RCHiddenDevice(var id: Int) : IBaseDevice {

    private val remoteCacheData = RemoteCacheData()

    private var keyManager: IKeyManager? = null
    /**
     * Returns the cached instance or builds one. Only this getter stores into keyManager, so it
     * always holds a KeyManager, which the cast in onDeviceDelete relies on.
     */
    override fun getKeyManager() = if (keyManager == null) KeyManager(getProtoProtocol(), getDeviceDataManager()).apply {
        keyManager = this
    } else keyManager!!

    private var remoteDataManager: IDeviceDataManager? = null
    override fun getDeviceDataManager() = if (remoteDataManager == null)
        RemoteDataManager(remoteCacheData).apply {
            remoteDataManager = this
        }
    else remoteDataManager!!

    override fun type() = Type.DEV_REMOTER
    override fun deviceNumber() = id
    override fun getDeviceNumber() = id
    /**
     * Only the key manager learns the new id; a ProtoProtocol that is already built keeps the
     * number it was created with.
     */
    override fun setDeviceNumber(deviceId: Int) {
        id = deviceId
        getKeyManager().setDeviceId(id)
        SDKLog.i("RCHiddenDevice", " RCHiddenDevice number:${deviceId}")
    }

    override fun getConfig() = Config("UDP", "127.0.0.1", 19052, 19051, 8192)

    private var protoProtocol: ProtoProtocol? = null
    override fun getProtoProtocol(): ProtoProtocol {
        if (protoProtocol == null) {
            protoProtocol = ProtoProtocol(type(), deviceNumber(), getConfig())
        }
        return protoProtocol!!
    }


    /**
     * Returns a new empty bean on each call; setDeviceInfoBean ignores its argument.
     */
    override fun getDeviceInfoBean() = DeviceInfoBean()

    override fun isSupportDiff(): Boolean {
        return false
    }

    override fun getSdkSourceId(): Int {
        return 0
    }

    override fun setDeviceInfoBean(bean: DeviceInfoBean) {

    }

    override fun setSdkSourceId(sourceId: Int) {

    }

    /**
     * When no data manager has been built, this whole line is skipped, including its getKeyManager
     * call. Otherwise that call may build a key manager and protocol just to detach them.
     */
    override fun onDeviceDelete() {
        remoteDataManager?.unRegisterListenData(getKeyManager() as KeyManager)
        remoteDataManager?.resetAllKeyData()
        protoProtocol?.removeConnectListener()
        protoProtocol?.removeAllReceiveListener()
        protoProtocol?.release()
    }
}
