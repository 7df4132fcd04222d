// Stand-in for the drone SDK's intelligent tracking keys AITrackingKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoFloatConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean.AIDetectConfigBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aitrack.TrackSelectTargetConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aitrack.TrackTargetRectBean

object AITrackingKey {
    private val component = ComponentType.AI_SERVICE.value

    val keyIntelligentLockEnter: IxtetoActionKeyInfo<AIDetectConfigBean, Void> =
        IxtetoActionKeyInfo(component, "AI_INTELLIGENT_LOCK_ENTER", ixtetoBeanConvert<AIDetectConfigBean>(), IxtetoEmptyConvert())
            .canPerformAction(true)
    val keyIntelligentLockStart: IxtetoActionKeyInfo<TrackTargetRectBean, Void> =
        IxtetoActionKeyInfo(component, "AI_INTELLIGENT_LOCK_START", TrackSelectTargetConverter(), IxtetoEmptyConvert())
            .canPerformAction(true)
    val keyIntelligentLockExit: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component, "AI_INTELLIGENT_LOCK_EXIT", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)
}
