/*
 * Turns an RCHardwareButtonInfoNtfy message into a HardwareButtonInfoBean, and only in that one
 * direction, since pack is not overridden. The integer button type and click type are turned into
 * enum constants through findEnum. The thumb-wheel value is copied as is.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.RemoteControlMessage

import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.HardwareButtonInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RCButtonTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RcButtonStateEnum
import com.google.protobuf.Any

//Convert<硬件按键枚举, Promto> 转化 Button 类型与 按键状态
class RCHardwareButtonInfoConvert : IIxtetoConverter<HardwareButtonInfoBean, RemoteControlMessage.RCHardwareButtonInfoNtfy>(),
    IxtetoProguardKeepTag {

    /**
     * A null message, or one that does not unpack as RCHardwareButtonInfoNtfy, yields null.
     */
    override fun unpack(message: Any?): HardwareButtonInfoBean? {

        return message?.unpackMessage(RemoteControlMessage.RCHardwareButtonInfoNtfy::class.java)?.run {
            val bean = HardwareButtonInfoBean()
            bean.apply {
                // Inside apply, the bean and the message both have buttonType and clickType, so
                // this@run selects the message's values.
                buttonType = RCButtonTypeEnum.findEnum(this@run.buttonType)
                clickType = RcButtonStateEnum.findEnum(this@run.clickType)
                thumbWheelValue = this@run.thumbWheelValue
            }
        }
    }
}
