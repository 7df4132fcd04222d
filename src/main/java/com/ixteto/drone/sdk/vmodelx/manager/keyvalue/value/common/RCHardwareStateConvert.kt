/*
 * Turns an RCHardwareStateNtfy message into an RCHardwareStateNtfyBean in one direction only. It
 * copies the four stick axes, the two wheels and the combined button type as numbers. The flight
 * mode and button type become enum constants through findEnum. The button type is also kept as its
 * raw number, so the bean holds it both as an enum and as an integer.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.RemoteControlMessage

import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RCHardwareStateNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RCButtonTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RcFlightModeEnum
import com.google.protobuf.Any

/**
 * RC遥控器硬件状态数据同步类
 */
class RCHardwareStateConvert :
    IIxtetoConverter<RCHardwareStateNtfyBean, RemoteControlMessage.RCHardwareStateNtfy>(),
    IxtetoProguardKeepTag {
    /**
     * A null message, or a failed unpack, gives null.
     */
    override fun unpack(message: Any?): RCHardwareStateNtfyBean? {
        return message?.unpackMessage(RemoteControlMessage.RCHardwareStateNtfy::class.java)?.run {
            val bean = RCHardwareStateNtfyBean()
            bean.apply {
                // Each this@run reads from the unpacked message; without it, apply would resolve
                // these names to the bean's own properties.
                leftHorizontalValue = this@run.leftHorizontalValue
                leftVerticalValue = this@run.leftVerticalValue
                rightHorizontalValue = this@run.rightHorizontalValue
                rightVerticalValue = this@run.rightVerticalValue
                wheelValue1 = this@run.wheelValue1
                wheelValue2 = this@run.wheelValue2
                flightMode = RcFlightModeEnum.findEnum(this@run.flightMode)
                buttonType = RCButtonTypeEnum.findEnum(this@run.buttonType)
                // The raw integer is stored next to the enum from the line above, so the original
                // code stays readable whatever findEnum returns.
                buttonTypeValue = this@run.buttonType
                combinedButtonType = this@run.combinedButtonType
            }
        }
    }
}
