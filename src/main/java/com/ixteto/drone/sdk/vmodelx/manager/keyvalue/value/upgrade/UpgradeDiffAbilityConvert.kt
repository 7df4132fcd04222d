/*
 * Carries the single diffUpgrade flag between an UpgradeDiffSupport protobuf packed in an Any and
 * an UpgradeDiffAbility value. Packing copies the flag from the bean into a new builder, and
 * unpacking passes it straight to the bean's constructor.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.UpgradeMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeDiffAbility
import com.google.protobuf.Any

/**
 * <pre>
 *  desc:判断升级结果回执是否差分升级回执
 * </pre>
 */
class UpgradeDiffAbilityConvert :
    IIxtetoConverter<UpgradeDiffAbility, UpgradeMessage.UpgradeDiffSupport>() {
    override fun pack(bean: UpgradeDiffAbility): Any? {
        return UpgradeMessage.UpgradeDiffSupport.newBuilder().apply {
            diffUpgrade = bean.diffUpgrade
        }.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): UpgradeDiffAbility? {
        return message?.unpackMessage(UpgradeMessage.UpgradeDiffSupport::class.java)?.run {
            // Inside run, this is the unpacked protobuf message, so diffUpgrade is read from it
            // and passed to the constructor.
            UpgradeDiffAbility(this.diffUpgrade)
        }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
