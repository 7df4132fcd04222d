// Stand-in for the drone SDK's per-drone real-name registration DroneUom: the registration service is not reachable
// here, so a drone's state stays UNKNOWN and no QR code is issued.
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api.UASServiceApi

internal class DroneUom(
    private val repository: UASServiceApi,
    private val drone: IIxtetoDroneDevice,
) {
    var status = RealNameRegistrationStatus()
        private set

    suspend fun refresh(enable: Boolean) {}

    suspend fun checkUomActiveFromServer(force: Boolean) {}

    suspend fun getQrCodeString(): String? = null

    fun reset() {
        status = RealNameRegistrationStatus()
    }

    fun onDestroy() {}
}
