/*
 * Copies remote-controller band settings between RCBandInfoTypeBean and the RCBandInfoTypeNtfy
 * protobuf, one field at a time in each direction. The settings are band mode, band width,
 * district, the disable-set-band-mode flag, RC type, modem mode and FCC mode. pack wraps the built
 * message in Any. unpack reads the same seven fields back into a new bean.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.RemoteControlMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.RCBandInfoTypeBean
import com.google.protobuf.Any

class RCBandInfoTypeConvert : IIxtetoConverter<RCBandInfoTypeBean, RemoteControlMessage.RCBandInfoTypeNtfy>() {

    override fun pack(bean: RCBandInfoTypeBean): Any? {
        bean.run {
            val rcBandInfoTypeNtfy = RemoteControlMessage.RCBandInfoTypeNtfy.newBuilder().apply {
                setBandMode(bean.bandMode)
                setBandWidth(bean.bandWidth)
                setDistrict(bean.district)
                setDisableSetBandMode(bean.disableSetBandMode)
                setRCType(RCType)
                setModemMode(bean.modemMode)
                setFccMode(bean.fccMode)
            }.build()
            // build() returns a message, so the let body runs. Its return leaves pack directly
            // from inside run.
            return rcBandInfoTypeNtfy?.let { AnyUtil.packMessage(it) }
        }
    }

    /**
     * A null message, or a failed unpack, gives null instead of an empty bean.
     */
    override fun unpack(message: Any?): RCBandInfoTypeBean? {
        return message?.unpackMessage(RemoteControlMessage.RCBandInfoTypeNtfy::class.java)?.run {
            RCBandInfoTypeBean().apply {
                bandMode = getBandMode()
                bandWidth = getBandWidth()
                district = getDistrict()
                disableSetBandMode = getDisableSetBandMode()
                RCType = getRCType()
                modemMode = getModemMode()
                fccMode = getFccMode()
            }
        }
    }

    /**
     * Reports ANY_DATA as the parameter type, which matches the Any-wrapped message that pack
     * returns.
     */
    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
