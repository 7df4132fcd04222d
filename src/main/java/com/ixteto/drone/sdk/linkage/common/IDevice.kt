/*
 * Contract for a device that exposes a numeric id, an enabled flag and its Type.
 */
package com.ixteto.drone.sdk.linkage.common

interface IDevice {

    val deviceId: Int

    val isEnabled: Boolean

    fun type(): Type

}
