/*
 * Represents a remote-controller device whose protocol, data manager and key manager are each
 * created lazily on first request and then reused. Calling getKeyManager pulls in getProtoProtocol
 * and getDeviceDataManager, so its first call creates any of the three that are still null.
 * setDeviceNumber stores the new id and pushes it to the key manager. onDeviceDelete detaches the
 * key manager from the data manager, clears key data and releases the protocol.
 */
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

class RCHiddenRedirectDevice(var id: Int) : IBaseDevice {
    private var remoteDataManager: IDeviceDataManager? = null
    private var keyManager: IKeyManager? = null
    private var protoProtocol: ProtoProtocol? = null
    /**
     * Created eagerly and handed to the data manager when that manager is first built.
     */
    private val remoteCacheData = RemoteCacheData()

    override fun type(): Type {
        return Type.DEV_REMOTER
    }

    override fun getKeyManager(): IKeyManager {
        if (null == keyManager) {
            keyManager = KeyManager(getProtoProtocol(), getDeviceDataManager())
        }
        return keyManager!!
    }

    override fun getDeviceDataManager(): IDeviceDataManager {
        if (null == remoteDataManager) {
            remoteDataManager = RemoteDataManager(remoteCacheData)
        }
        return remoteDataManager!!
    }

    override fun deviceNumber(): Int {
        return id
    }

    override fun getDeviceNumber(): Int {
        return id
    }

    override fun setDeviceNumber(deviceId: Int) {
        // The id is stored before getKeyManager runs, so a protocol first created by that call
        // receives the new id rather than the old one.
        this.id = deviceId
        val keyManager = getKeyManager()
        keyManager?.setDeviceId(id)
        SDKLog.i("RCHiddenRedirectDevice", " RCHiddenRedirectDevice number:$deviceId")
    }

    /**
     * Builds a new loopback UDP config on each call; getProtoProtocol reads it only when it first
     * creates the protocol.
     */
    override fun getConfig(): Config = Config("UDP", "127.0.0.1", 18182, 18172, 8192)

    override fun getProtoProtocol(): ProtoProtocol {
        if (null == protoProtocol) {
            protoProtocol = ProtoProtocol(type(), deviceNumber(), getConfig())
        }
        return protoProtocol!!
    }

    override fun getDeviceInfoBean(): DeviceInfoBean? {
        return DeviceInfoBean()
    }

    override fun setDeviceInfoBean(bean: DeviceInfoBean) {
    }

    override fun getSdkSourceId(): Int {
        return 0
    }

    override fun setSdkSourceId(sourceId: Int) {
    }

    override fun isSupportDiff(): Boolean? {
        return false
    }

    override fun onDeviceDelete() {
        // Runs before the key data is reset.
        remoteDataManager?.unRegisterListenData(getKeyManager() as KeyManager)
        remoteDataManager?.resetAllKeyData()
        protoProtocol?.removeConnectListener()
        protoProtocol?.removeAllReceiveListener()
        protoProtocol?.release()
    }


}
