/*
 * Decodes an UpgradeConditionalInformation protobuf into a ConditionalInformationBean carrying
 * remaining battery power and flight mode.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.UpgradeMessage

import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneFlightModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.ConditionalInformationBean
import com.google.protobuf.Any

class UpgradeConditionalInformationConvert :
    IIxtetoConverter<ConditionalInformationBean, UpgradeMessage.UpgradeConditionalInformation>() {
    override fun unpack(message: Any?): ConditionalInformationBean? {
        // Returns null when message is null; otherwise the unpacked message's fields are copied
        // into a fresh bean.
        return message?.unpackMessage(UpgradeMessage.UpgradeConditionalInformation::class.java)?.run {
            ConditionalInformationBean().apply {
                batteryRemainingPower = this@run.batteryRemainingPower
                // The flight mode arrives as an integer and is mapped through
                // DroneFlightModeEnum.findEnum.
                flightMode = DroneFlightModeEnum.findEnum(this@run.flightMode)
            }
        }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
