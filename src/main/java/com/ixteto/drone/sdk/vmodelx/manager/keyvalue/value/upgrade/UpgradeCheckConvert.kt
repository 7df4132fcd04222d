/*
 * Moves an upgrade check request, an MD5 string plus a filename, between UpgradeCheckBean, JSON
 * text and the UpgradeCheck protobuf wrapped in an Any. JSON parsing and the JSON template both go
 * through a fresh Gson instance.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.UpgradeMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeCheckBean
import com.google.gson.Gson
import com.google.protobuf.Any

class UpgradeCheckConvert : IIxtetoConverter<UpgradeCheckBean, UpgradeMessage.UpgradeCheck>() {
    override fun fromJsonStr(str: String): UpgradeCheckBean? {
        // Malformed JSON makes Gson throw rather than return null.
        return Gson().fromJson(str,UpgradeCheckBean::class.java)
    }

    override fun pack(bean: UpgradeCheckBean): Any? {
        return UpgradeMessage.UpgradeCheck.newBuilder().apply {
            // The protobuf accessor for the MD5 field appears in Kotlin as mD5, while the bean
            // keeps the MD5 spelling.
            mD5 = bean.MD5
            filename = bean.filename
        }
            .build()
            ?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): UpgradeCheckBean? {
        return message?.unpackMessage(UpgradeMessage.UpgradeCheck::class.java)?.run {
            UpgradeCheckBean().apply {
                MD5 = this@run.mD5
                filename = this@run.filename
            }
        }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
    override fun getJsonStr(): String {
        // Serializes a default UpgradeCheckBean, so the JSON template reflects the bean's default
        // field values.
        return Gson().toJson(UpgradeCheckBean())
    }
}
