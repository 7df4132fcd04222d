/*
 * Converts upgrade broadcast messages to and from UpgradeBroadcastBean, copying component type,
 * component ID, broadcast type and result field by field. Packing stores the result enum's integer
 * value in the protobuf message, and unpacking turns that integer back into a ResponseResultEnum,
 * so both directions depend on the enum's numbering staying stable.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.UpgradeMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeBroadcastBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.ResponseResultEnum
import com.google.protobuf.Any

class UpdateBroadcastConvert :
    IIxtetoConverter<UpgradeBroadcastBean, UpgradeMessage.UpgradeBroadcastMessage>() {
    override fun pack(bean: UpgradeBroadcastBean): Any? {
        val upgradeBroadcast = UpgradeMessage.UpgradeBroadcastMessage.newBuilder().apply {
            componentType = bean.componentType
            componentID = bean.componentID
            type = bean.type
            // The protobuf field holds a plain int, so the enum is reduced to its value here.
            result = bean.result.value
        }
        return upgradeBroadcast.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): UpgradeBroadcastBean? {
        // A null message gives null for the whole unpack through the safe-call chain.
        val upgradeBroadcast = message?.unpackMessage(UpgradeMessage.UpgradeBroadcastMessage::class.java)

        return upgradeBroadcast?.run {
            UpgradeBroadcastBean().apply {
                componentType = this@run.componentType
                componentID = this@run.componentID
                type = this@run.type
                result = ResponseResultEnum.findEnum(this@run.result)
            }
        }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
