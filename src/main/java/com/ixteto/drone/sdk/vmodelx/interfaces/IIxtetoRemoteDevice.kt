/*
 * Describes a remote controller: its version, serial number, type, reboot command, key manager and
 * cached state.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.remotestate.RemoteCacheData

/**
 *aviation center  能力集接口
 */
interface IIxtetoRemoteDevice: IBaseDevice {

    fun getVersion(): String

    /**
     * Delivers the serial number through onSuccess, whereas getSnImmediately returns one directly.
     */
    fun getRemoteSn(onSuccess: (snString: String) -> Unit)

    fun getSnImmediately(): String

    fun getRcType(): String

    /**
     * 重启遥控器
     * @return 是否发送成功
     */
    fun rebootDevice(): Boolean

    fun getATKeyManager(): IKeyManager

    fun getDeviceStateData(): RemoteCacheData
}
