/*
 * Represents a nest device whose constructor id serves as its device number. Its key manager is
 * created on first use and combines a UDP protocol on loopback with an empty data manager, both
 * also built on first use. The setters for device number, source id and info bean ignore their
 * input, and the matching getters return fixed values.
 */
package com.ixteto.drone.sdk.vmodelx.device

import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.pbprotocol.ProtoProtocol
import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoNestDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceDataManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.EmptyDataManager
import com.ixteto.drone.sdk.vmodelx.manager.KeyManager
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean

class NestDevice(val id: Int) : IIxtetoNestDevice {

    private var keyManager: IKeyManager? = null
    private var nestDataManager: IDeviceDataManager? = null
    private var protoProtocol: ProtoProtocol? = null

    override fun type(): Type = Type.DEV_NEST

    /**
     * Reuses one KeyManager; the first call also builds the protocol and data manager it wraps.
     */
    override fun getKeyManager(): IKeyManager {
        if (keyManager == null) {
            keyManager = KeyManager(getProtoProtocol(), getDeviceDataManager())
        }
        return keyManager!!
    }

    override fun getDeviceDataManager(): IDeviceDataManager {
        if (nestDataManager == null) {
            nestDataManager = EmptyDataManager()
        }
        return nestDataManager!!
    }

    /**
     * Ignores its argument; both number getters return id.
     */
    override fun setDeviceNumber(deviceId: Int) {

    }

    override fun deviceNumber(): Int {
        return id
    }

    override fun getDeviceNumber(): Int {
        return id
    }

    /**
     * Uses Config's shared REMOTE_PORT and REMOTE_SEND_PORT constants rather than device-specific
     * ports, and returns a new Config on each call.
     */
    override fun getConfig(): Config {
        return Config(
            "UDP", "127.0.0.1",
            Config.REMOTE_PORT, Config.REMOTE_SEND_PORT, 8192
        )
    }

    /**
     * Built on the first call without calling open(), unlike the base-station channels.
     */
    override fun getProtoProtocol(): ProtoProtocol {
        if (protoProtocol == null) {
            protoProtocol = ProtoProtocol(type(), getDeviceNumber(), getConfig())
        }
        return protoProtocol!!
    }

    override fun isSupportDiff(): Boolean {
        return false
    }

    override fun getSdkSourceId(): Int {
        return 0
    }

    override fun setSdkSourceId(sourceId: Int) {

    }

    /**
     * Returns a new default bean on every call; nothing passed to setDeviceInfoBean is kept.
     */
    override fun getDeviceInfoBean(): DeviceInfoBean {
        return DeviceInfoBean()
    }

    override fun setDeviceInfoBean(bean: DeviceInfoBean) {

    }
}
