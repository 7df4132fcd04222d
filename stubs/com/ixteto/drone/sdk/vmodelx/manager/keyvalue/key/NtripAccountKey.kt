// Stand-in for the drone SDK's drone-side NTRIP account keys NtripAccountKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoStringConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo

object NtripAccountKey {
    private val component = ComponentType.FLIGHT_CONTROLLER.value

    private fun text(key: String) = IxtetoKeyInfo(component, key, IxtetoStringConvert()).canGet(true).canSet(true)
    private fun number(key: String) = IxtetoKeyInfo(component, key, IxtetoIntConvert()).canGet(true).canSet(true)

    /** 1 on, 0 off. */
    val NTRIP_MODULE_ENABLE: IxtetoKeyInfo<Int> = number("NTRIP_MODULE_ENABLE")
    val NTRIP_DOMAIN_NAME: IxtetoKeyInfo<String> = text("NTRIP_DOMAIN_NAME")
    val NTRIP_USERNAME: IxtetoKeyInfo<String> = text("NTRIP_USERNAME")
    val NTRIP_PASSWORD: IxtetoKeyInfo<String> = text("NTRIP_PASSWORD")
    val NTRIP_MOUNT_POINT: IxtetoKeyInfo<String> = text("NTRIP_MOUNT_POINT")
    val NTRIP_PORT: IxtetoKeyInfo<Int> = number("NTRIP_PORT")
}
