/*
 * Converts an upgrade query between its bean, JSON text and a protobuf UpgradeQuery wrapped in a
 * protobuf Any. pack turns the bean's client type into its int value and wraps the built message,
 * and unpack reverses this. The JSON helpers use Gson on the bean alone and never touch protobuf.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.UpgradeMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeQueryBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeClientTypeEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class UpgradeQueryConvert : IIxtetoConverter<UpgradeQueryBean, UpgradeMessage.UpgradeQuery>() {

    override fun fromJsonStr(str: String): UpgradeQueryBean {
        return Gson().fromJson(str, UpgradeQueryBean::class.java)
    }

    override fun getJsonStr(): String {
        // Serialises a freshly constructed bean, so the text shows the default field values.
        return Gson().toJson(UpgradeQueryBean())
    }

    override fun pack(bean: UpgradeQueryBean): Any? {
        val message = UpgradeMessage.UpgradeQuery.newBuilder().let {
            it.clientType = bean.clientType.value
            it.build()
        }
        return message?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): UpgradeQueryBean? {
        // A null message, or a null result from unpackMessage, skips the run block and ends in
        // null.
        val upgradeQuery = message?.unpackMessage(UpgradeMessage.UpgradeQuery::class.java)
        upgradeQuery?.run {
            val bean = UpgradeQueryBean()
            // findEnum turns the wire int back into a constant.
            bean.clientType = UpgradeClientTypeEnum.findEnum(clientType)
            return bean
        }
        return null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

}
