/*
 * Converts an upgrade execute request, a force flag and a filename, between UpgradeExecuteReqBean,
 * JSON text and an UpgradeExecuteReq protobuf packed in an Any. JSON goes through a new Gson per
 * call, and the template is a serialized default bean.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.UpgradeMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeExecuteReqBean
import com.google.gson.Gson
import com.google.protobuf.Any

class UpgradeExecuteConvert :
    IIxtetoConverter<UpgradeExecuteReqBean, UpgradeMessage.UpgradeExecuteReq>() {
    override fun fromJsonStr(str: String): UpgradeExecuteReqBean? {
        return Gson().fromJson(str, UpgradeExecuteReqBean::class.java)
    }

    override fun getJsonStr(): String {
        return Gson().toJson(UpgradeExecuteReqBean())
    }

    override fun pack(bean: UpgradeExecuteReqBean): Any? {
        return UpgradeMessage.UpgradeExecuteReq.newBuilder().apply {
            // The force flag and filename are copied unchanged, and unpack reads the same two
            // fields back.
            force = bean.force
            filename = bean.filename
        }.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): UpgradeExecuteReqBean? {
        // A null message or a null unpack result ends the chain and returns null.
        return message?.unpackMessage(UpgradeMessage.UpgradeExecuteReq::class.java)?.run {
            // This return leaves unpack directly with the new bean, which gives the same result as
            // letting run yield the value.
            return UpgradeExecuteReqBean().apply {
                force = this@run.force
                filename = this@run.filename
            }
        }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
