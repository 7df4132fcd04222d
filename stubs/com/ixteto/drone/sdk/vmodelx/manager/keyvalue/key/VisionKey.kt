// Stand-in for the drone SDK's obstacle sensing keys VisionKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoFloatConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.VisionWarningConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.bean.VisionRadarInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums.ObstacleAvoidActionEnum

object VisionKey {
    private val component = ComponentType.VISION.value

    private fun distance(key: String) =
        IxtetoKeyInfo(component, key, IxtetoFloatConvert()).canGet(true).canSet(true)

    /** Metres. */
    val keyTopBrakeDistance: IxtetoKeyInfo<Float> = distance("VISION_TOP_BRAKE_DISTANCE")
    val keyTopWarningDistance: IxtetoKeyInfo<Float> = distance("VISION_TOP_WARNING_DISTANCE")
    val keyBottomBrakeDistance: IxtetoKeyInfo<Float> = distance("VISION_BOTTOM_BRAKE_DISTANCE")
    val keyBottomWarningDistance: IxtetoKeyInfo<Float> = distance("VISION_BOTTOM_WARNING_DISTANCE")
    val keyHorizontalBrakeDistance: IxtetoKeyInfo<Float> = distance("VISION_HORIZONTAL_BRAKE_DISTANCE")
    val keyHorizontalWarningDistance: IxtetoKeyInfo<Float> = distance("VISION_HORIZONTAL_WARNING_DISTANCE")
    val keyObstacleAvoidActionSet: IxtetoKeyInfo<ObstacleAvoidActionEnum> =
        IxtetoKeyInfo(component, "VISION_OBSTACLE_AVOID_ACTION", ixtetoBeanConvert<ObstacleAvoidActionEnum>()).canGet(true).canSet(true)

    @Suppress("UNCHECKED_CAST")
    val keyReportEmergency: IxtetoKeyInfo<List<VisionRadarInfoBean>> =
        IxtetoKeyInfo(component, "VISION_RADAR_NTFY", VisionWarningConvert() as IIxtetoConverter<List<VisionRadarInfoBean>, *>)
            .canListen(true)
}
