// Stand-in for the drone SDK's AI detection report keys AIServiceKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoFloatConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean.DetectTargetListBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean.TrackingTargetListBean

object AIServiceKey {
    private val component = ComponentType.AI_SERVICE.value

    val keyAiDetectTarget: IxtetoKeyInfo<DetectTargetListBean> =
        IxtetoKeyInfo(component, "AI_DETECT_TARGET_NTFY", ixtetoBeanConvert<DetectTargetListBean>()).canListen(true)
    val keyTrackingTargetObject: IxtetoKeyInfo<TrackingTargetListBean> =
        IxtetoKeyInfo(component, "AI_TRACKING_TARGET_NTFY", ixtetoBeanConvert<TrackingTargetListBean>()).canListen(true)
}
