// Stand-in for the drone SDK's DroneInfoData: the drone's identity as the state cache keeps it.
package com.ixteto.drone.sdk.vmodelx.dronestate

class DroneInfoData {
    @Volatile
    private var sn: String? = null

    @Volatile
    private var droneTypeStr: String? = null

    fun getSn(): String? = sn

    fun setSn(sn: String?) {
        this.sn = sn
    }

    fun getDroneTypeStr(): String? = droneTypeStr

    fun setDroneTypeStr(type: String?) {
        droneTypeStr = type
    }
}
