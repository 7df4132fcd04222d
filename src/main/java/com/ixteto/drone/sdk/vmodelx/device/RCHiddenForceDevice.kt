/*
 * Describes a remote-controller device on loopback UDP with its own fixed ports, built the same
 * lazy way: the protocol, data manager and key manager are created on first request and cached. A
 * new device number is pushed to the key manager, and onDeviceDelete unhooks listeners and
 * releases the protocol.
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

class RCHiddenForceDevice(var id: Int) : IBaseDevice {

    private val remoteCacheData = RemoteCacheData()

    override fun isSupportDiff(): Boolean {
        return false
    }

    override fun getSdkSourceId(): Int {
        return 0
    }

    override fun setSdkSourceId(sourceId: Int) { }

    private var keyManager: IKeyManager? = null
    /**
     * Building a KeyManager first forces creation of the protocol and the data manager. Only this
     * getter assigns keyManager, so the KeyManager cast in onDeviceDelete holds.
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
     * Calling getKeyManager here can create the manager and protocol. The protocol, if it already
     * exists, is not rebuilt with the new id.
     */
    override fun setDeviceNumber(deviceId: Int) {
        id = deviceId
        getKeyManager().setDeviceId(id)
        SDKLog.i("RCHiddenForceDevice", " RCHiddenForceDevice number:${deviceId}")
    }

    override fun getConfig() = Config("UDP", "127.0.0.1", 18123, 18113, 8192)

    private var protoProtocol: ProtoProtocol? = null
    override fun getProtoProtocol(): ProtoProtocol {
        if (protoProtocol == null) {
            protoProtocol = ProtoProtocol(type(), deviceNumber(), getConfig())
        }
        return protoProtocol!!
    }

    /**
     * A fresh empty bean is returned each time, and setDeviceInfoBean keeps nothing.
     */
    override fun getDeviceInfoBean() = DeviceInfoBean()

    override fun setDeviceInfoBean(bean: DeviceInfoBean) {
    }

    /**
     * The safe call skips the getKeyManager argument when no data manager exists. The protocol is
     * released last, after its listeners are removed.
     */
    override fun onDeviceDelete() {
        remoteDataManager?.unRegisterListenData(getKeyManager() as KeyManager)
        remoteDataManager?.resetAllKeyData()
        protoProtocol?.removeConnectListener()
        protoProtocol?.removeAllReceiveListener()
        protoProtocol?.release()
    }
}
