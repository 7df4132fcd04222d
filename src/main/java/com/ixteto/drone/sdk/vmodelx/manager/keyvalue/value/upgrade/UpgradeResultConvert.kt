/*
 * Converts an upgrade result between its bean and a protobuf UpgradeResult wrapped in a protobuf
 * Any. The result is made of a response result, an error code and an error description. pack
 * writes both enums as their int values and copies the description unchanged. unpack maps the ints
 * back to enums through each enum's findEnum and copies the description back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.UpgradeMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.ResponseResultEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeErrorTypeEnum
import com.google.protobuf.Any

class UpgradeResultConvert : IIxtetoConverter<UpgradeResultBean, UpgradeMessage.UpgradeResult>() {

    override fun pack(bean: UpgradeResultBean): Any? {
        val message = UpgradeMessage.UpgradeResult.newBuilder().let {
            it.result = bean.result.value
            it.errCode = bean.errCode.value
            it.errDesc = bean.errDesc
            it.build()
        }
        return message?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): UpgradeResultBean? {
        // A null message, or a null result from unpackMessage, skips the run block and returns
        // null.
        val upgradeResult = message?.unpackMessage(UpgradeMessage.UpgradeResult::class.java)
        upgradeResult?.run {
            val bean = UpgradeResultBean()
            bean.result = ResponseResultEnum.findEnum(result)
            bean.errCode = UpgradeErrorTypeEnum.findEnum(errCode)
            bean.errDesc = errDesc
            return bean
        }
        return null
    }

    /**
     * ANY_DATA marks the payload as a protobuf Any, which is what pack builds.
     */
    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
