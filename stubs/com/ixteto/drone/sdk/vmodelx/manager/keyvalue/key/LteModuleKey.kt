// Stand-in for the drone SDK's LTE module keys LteModuleKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoStringConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo

object LteModuleKey {
    private val component = ComponentType.FLIGHT_CONTROLLER.value

    private fun text(key: String) = IxtetoKeyInfo(component, key, IxtetoStringConvert()).canGet(true).canSet(true)

    /** 1 on, 0 off. */
    val LTE_MODULE_ENABLE: IxtetoKeyInfo<Int> =
        IxtetoKeyInfo(component, "LTE_MODULE_ENABLE", IxtetoIntConvert()).canGet(true).canSet(true)
    val LTE_APN_DOMAIN_NAME: IxtetoKeyInfo<String> = text("LTE_APN_DOMAIN_NAME")
    val LTE_APN_USERNAME: IxtetoKeyInfo<String> = text("LTE_APN_USERNAME")
    val LTE_APN_PASSWORD: IxtetoKeyInfo<String> = text("LTE_APN_PASSWORD")
    val LTE_CCID: IxtetoKeyInfo<String> = IxtetoKeyInfo(component, "LTE_CCID", IxtetoStringConvert()).canGet(true)
    val LTE_PHONENUMBER: IxtetoKeyInfo<String> = IxtetoKeyInfo(component, "LTE_PHONENUMBER", IxtetoStringConvert()).canGet(true)
}
