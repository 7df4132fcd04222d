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
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.LoudspeakerLightingJzControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.LoudspeakerLightingJzQueryBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.LoudspeakerLightingJzSpeakRealtimeMsgBean

object AccessoriesProxyKey {
    private val component = ComponentType.ACCESSORIES.value

    val keyJettisionGearStatus: IxtetoKeyInfo<JettisionGearStatusBean> =
        IxtetoKeyInfo(component, "ACCESSORIES_JETTISION_GEAR_STATUS", ixtetoBeanConvert<JettisionGearStatusBean>()).canListen(true)
    val keyJettisionGearControl: IxtetoActionKeyInfo<JettisionGearControlBean, Void> =
        IxtetoActionKeyInfo(component, "ACCESSORIES_JETTISION_GEAR_CONTROL", ixtetoBeanConvert<JettisionGearControlBean>(), IxtetoEmptyConvert())
            .canPerformAction(true)

    val keyJZLoudSpeakerLightingControl: IxtetoActionKeyInfo<LoudspeakerLightingJzControlBean, Void> =
        IxtetoActionKeyInfo(component, "ACCESSORIES_JZ_LOUDSPEAKER_LIGHTING_CONTROL", ixtetoBeanConvert<LoudspeakerLightingJzControlBean>(), IxtetoEmptyConvert())
            .canPerformAction(true)
    val keyJZLoudSpeakerLightingQuery: IxtetoActionKeyInfo<LoudspeakerLightingJzQueryBean, Int> =
        IxtetoActionKeyInfo(component, "ACCESSORIES_JZ_LOUDSPEAKER_LIGHTING_QUERY", ixtetoBeanConvert<LoudspeakerLightingJzQueryBean>(), IxtetoIntConvert())
            .canPerformAction(true)
    val keyJZSPEAKEControl: IxtetoActionKeyInfo<LoudspeakerLightingJzSpeakRealtimeMsgBean, Void> =
        IxtetoActionKeyInfo(component, "ACCESSORIES_JZ_SPEAK_CONTROL", ixtetoBeanConvert<LoudspeakerLightingJzSpeakRealtimeMsgBean>(), IxtetoEmptyConvert())
            .canPerformAction(true)
}
