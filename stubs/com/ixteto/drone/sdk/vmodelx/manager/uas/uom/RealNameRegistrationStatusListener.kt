// Stand-in for the drone SDK's listener RealNameRegistrationStatusListener.
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom

interface RealNameRegistrationStatusListener {
    fun onUpdate(deviceId: Int, status: RealNameRegistrationStatus)
}
