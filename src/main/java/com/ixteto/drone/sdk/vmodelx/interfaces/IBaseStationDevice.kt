/*
 * Describes a base station device: its connection state setter, serial number, identity, type, key
 * managers and version. The port and OTA URL getters have default bodies, with the port falling
 * back to 0, so implementers may leave them as they are.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.linkage.common.Type

interface IBaseStationDevice {
    fun setConnectState(connect: Boolean)

    fun getSn(): String?

    fun deviceNumber(): Int

    fun getDeviceNumber(): Int

    fun type(): Type

    fun getKeyManager(): IKeyManager

    fun getUpgradeKeyManager(): IKeyManager? {
        return null
    }

    fun getVersion(): String?

    fun getFileServicePort(): Int {
        return 0
    }

    fun getOtaUploadUrl(): String {
        return ""
    }

    fun getProgressQueryUrl(): String {
        return ""
    }
}
