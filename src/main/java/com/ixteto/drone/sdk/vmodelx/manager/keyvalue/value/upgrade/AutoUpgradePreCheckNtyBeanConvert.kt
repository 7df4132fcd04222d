/*
 * Turns a RspMessage packed in a protobuf Any into an AutoUpgradePreCheckNtfBean that holds a
 * status code and a result code. The converter declares its parameter type as ANY_DATA, and its
 * pack side emits an UpgradeResult message wrapped by AnyUtil.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.IxtetoMessageOuterClass
import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.UpgradeMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.AutoUpgradePreCheckNtfBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.AutoUpgradeSResultCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.AutoUpgradeStatusCode
import com.google.protobuf.Any

class AutoUpgradePreCheckNtyBeanConvert : IIxtetoConverter<AutoUpgradePreCheckNtfBean, IxtetoMessageOuterClass.RspMessage>() {
    // objectToMsg
    override fun pack(bean: AutoUpgradePreCheckNtfBean): Any? {
        val build: UpgradeMessage.UpgradeResult.Builder = UpgradeMessage.UpgradeResult.newBuilder()
        val upgradeResult = build.build()
        // A protobuf builder's build() returns a non-null message, so this let always hands it to
        // AnyUtil.
        return upgradeResult?.let { AnyUtil.packMessage(it) }
    }

    // msgToObject
    override fun unpack(message: Any?): AutoUpgradePreCheckNtfBean? {
        // A null message short-circuits to null here, and the method then reaches the final return
        // null.
        val packMessageToBean = message?.unpackMessage(IxtetoMessageOuterClass.RspMessage::class.java)

        // The return inside run exits unpack itself with the built bean, so the trailing return
        // null runs only when unpacking produced null.
        packMessageToBean?.run {
            return AutoUpgradePreCheckNtfBean().apply {
                // statusCode is a protobuf enum, so its number is passed to findEnum, whereas
                // resultCode is already a plain int.
                this.statusCode =
                    AutoUpgradeStatusCode.findEnum(this@run.statusCode.number)
                this.resultCode =
                    AutoUpgradeSResultCode.findEnum(this@run.resultCode)
            }
        }

        return null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
