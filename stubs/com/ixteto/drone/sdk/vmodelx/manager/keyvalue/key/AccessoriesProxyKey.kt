// Stand-in for the drone SDK's accessory keys AccessoriesProxyKey (the drop gear).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoFloatConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.JettisionGearControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.JettisionGearStatusBean

object AccessoriesProxyKey {
    private val component = ComponentType.ACCESSORIES.value

    val keyJettisionGearStatus: IxtetoKeyInfo<JettisionGearStatusBean> =
        IxtetoKeyInfo(component, "ACCESSORIES_JETTISION_GEAR_STATUS", ixtetoBeanConvert<JettisionGearStatusBean>()).canListen(true)
    val keyJettisionGearControl: IxtetoActionKeyInfo<JettisionGearControlBean, Void> =
        IxtetoActionKeyInfo(component, "ACCESSORIES_JETTISION_GEAR_CONTROL", ixtetoBeanConvert<JettisionGearControlBean>(), IxtetoEmptyConvert())
            .canPerformAction(true)
}
