/*
 * Describes a device the SDK can address, covering its identity numbers, type, config, protocol
 * handle, key managers, cached info bean and data manager. The delete, remote-sync and cache-clear
 * hooks have empty default bodies, so an implementer overrides only the ones it needs.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.pbprotocol.ProtoProtocol
import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean

/**
 * 基础设备信息
 */
interface IBaseDevice {
    fun setSdkSourceId(sourceId: Int)
    fun getSdkSourceId(): Int

    /**
     * @description 实体类型才有设置设备编号
     */
    fun setDeviceNumber(deviceNum: Int)

    /**
     * 全局唯一id
     */
    fun deviceNumber(): Int

    fun getDeviceNumber(): Int

    fun type(): Type
    fun getConfig(): Config

    fun getProtoProtocol(): ProtoProtocol?

    fun getKeyManager(): IKeyManager

    /**
     * The default returns null, so callers must handle a device that has no upgrade key manager.
     */
    fun getUpgradeKeyManager(): IKeyManager? {
        return null
    }

    fun onDeviceDelete() {
    }

    fun startRemoterSync() {
    }

    fun clearCache() {}

    fun getDeviceInfoBean(): DeviceInfoBean?
    fun setDeviceInfoBean(bean: DeviceInfoBean)
    fun isSupportDiff(): Boolean?
    //设备数据管理
    fun getDeviceDataManager(): IDeviceDataManager
}
