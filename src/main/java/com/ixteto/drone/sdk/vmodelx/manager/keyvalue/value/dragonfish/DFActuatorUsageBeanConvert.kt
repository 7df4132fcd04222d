/*
 * Converts actuator usage time records between DFActuatorUsageBean and a protobuf Any. pack copies
 * the actuator, valid flag and total time into a DFActuatorUsageTime message and wraps it. unpack
 * copies the same three fields back into a fresh bean, so the two are inverses for these fields.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.DragonFishMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.DFActuatorUsageBean
import com.google.gson.Gson
import com.google.protobuf.Any

class DFActuatorUsageBeanConvert : IIxtetoConverter<DFActuatorUsageBean, DragonFishMessage.DFActuatorUsageTime>() {
    override fun getJsonStr(): String? {
        return Gson().toJson(DFActuatorUsageBean(0))
    }

    override fun fromJsonStr(str: String): DFActuatorUsageBean? {
        return Gson().fromJson(str, DFActuatorUsageBean::class.java)
    }


    override fun pack(bean: DFActuatorUsageBean): Any? {
        val builder = DragonFishMessage.DFActuatorUsageTime.newBuilder()
        bean.run {
            // Fields are copied one by one, so a field added to the bean but not listed here is
            // dropped when packing.
            builder.actuator = this.actuator
            builder.valid = this.valid
            builder.totalTime = this.totalTime
            val time = builder.build()
            if (time!=null){
                return AnyUtil.packMessage(time)
            }
        }
        return null
    }

    override fun unpack(message: Any?): DFActuatorUsageBean? {
        // A null message, or one unpackMessage cannot read, returns null rather than an empty
        // bean.
        var time = message?.unpackMessage(DragonFishMessage.DFActuatorUsageTime::class.java)
        time?.let {
            // A new bean is filled from the message, so no bean held by a caller is changed.
            val bean = DFActuatorUsageBean()
            bean.actuator = it.actuator
            bean.valid = it.valid
            bean.totalTime = it.totalTime
            return bean
        }
        return null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
