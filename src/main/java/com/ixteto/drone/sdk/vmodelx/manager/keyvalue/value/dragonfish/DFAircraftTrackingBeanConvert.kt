/*
 * Converts aircraft tracking settings between DFAircraftTrackingBean and a protobuf Any. The bean
 * holds a Boolean enable and a DFTrackingTypeEnum, while the DFAircraftTracking message holds both
 * as integers. pack and unpack therefore translate each field in opposite directions.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.DragonFishMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.DFAircraftTrackingBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums.DFTrackingTypeEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class DFAircraftTrackingBeanConvert : IIxtetoConverter<DFAircraftTrackingBean, DragonFishMessage.DFAircraftTracking>() {
    override fun getJsonStr(): String? {
        return Gson().toJson(DFAircraftTrackingBean())
    }

    override fun fromJsonStr(str: String): DFAircraftTrackingBean? {
        return Gson().fromJson(str, DFAircraftTrackingBean::class.java)
    }

    override fun pack(bean: DFAircraftTrackingBean): Any? {
        val builder = DragonFishMessage.DFAircraftTracking.newBuilder()
        bean.run {
            // enable is encoded as 1 for true and 0 for false.
            builder.enable = if (this.enable) 1 else 0
            // The tracking type goes on the wire as its enum's int value.
            builder.trackingType = this.trackingType.value
            val tracking = builder.build()
            if (tracking!=null){
                return AnyUtil.packMessage(tracking)
            }
        }
        return null
    }

    /**
     * Returns null if the message is null or unpackMessage cannot read it.
     */
    override fun unpack(message: Any?): DFAircraftTrackingBean? {
        var tracking = message?.unpackMessage(DragonFishMessage.DFAircraftTracking::class.java)
        tracking?.run {
            val bean = DFAircraftTrackingBean()
            // Only exactly 1 decodes as enabled; 0, 2 or any other value reads as false.
            bean.enable = this.enable == 1
            // Type codes are resolved by DFTrackingTypeEnum.findEnum, so the result for an unknown
            // code depends on that lookup.
            bean.trackingType = DFTrackingTypeEnum.findEnum(this.trackingType)
            return bean
        }
        return null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
