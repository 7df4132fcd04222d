/*
 * Represents the switch-mode endpoint: a single local UDP channel whose KeyManager is paired with
 * an EmptyDataManager. The number is fixed at construction, and the setters ignore their input.
 * The source id reads as 0 and diff support as false.
 */
package com.ixteto.drone.sdk.vmodelx.device

import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.pbprotocol.ProtoProtocol
import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config
import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceDataManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.EmptyDataManager
import com.ixteto.drone.sdk.vmodelx.manager.KeyManager
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean

class SwitchModeDevice(val id: Int) : IBaseDevice {

    private var keyManager: IKeyManager? = null
    private var nestDataManager: IDeviceDataManager? = null
    private var protoProtocol: ProtoProtocol? = null


    override fun type(): Type {
        return Type.SWITCH_MODE
    }

    override fun getKeyManager(): IKeyManager {
        if (keyManager == null) {
            keyManager = KeyManager(getProtoProtocol(), getDeviceDataManager())
        }
        return keyManager!!
    }

    override fun getDeviceDataManager(): IDeviceDataManager {
        if (nestDataManager == null) {
            // Created on first use and reused afterwards.
            nestDataManager = EmptyDataManager()
        }
        return nestDataManager!!
    }

    override fun deviceNumber(): Int {
        return id
    }

    override fun getDeviceNumber(): Int {
        return id
    }

    /**
     * Ignored, since id is a val and this device keeps the number it was built with.
     */
    override fun setDeviceNumber(deviceId: Int) {

    }

    override fun getSdkSourceId(): Int {
        return 0
    }

    override fun setSdkSourceId(sourceId: Int) {

    }

    /**
     * Fixed local ports separate this channel from the remote controller's channels.
     */
    override fun getConfig(): Config {
        return Config(
            "UDP",
            "127.0.0.1",
            18151,
            18150,
            8192
        )
    }

    /**
     * Unlike RemoteDevice's upgrade channel, open() is not called here.
     */
    override fun getProtoProtocol(): ProtoProtocol {
        if (protoProtocol == null) {
            protoProtocol = ProtoProtocol(type(), getDeviceNumber(), getConfig())
        }
        return protoProtocol!!
    }

    /**
     * Returns a new empty bean on each call, and setDeviceInfoBean discards its input, so nothing
     * set is ever read back.
     */
    override fun getDeviceInfoBean(): DeviceInfoBean {
        return DeviceInfoBean()
    }

    override fun setDeviceInfoBean(bean: DeviceInfoBean) {

    }

    override fun isSupportDiff(): Boolean? {
        return false
    }
}
