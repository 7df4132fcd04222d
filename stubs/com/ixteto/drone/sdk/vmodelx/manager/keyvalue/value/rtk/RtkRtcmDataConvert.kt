// Stand-in for the drone SDK's converter of RTCM correction pieces (RtkMessage.RtkRtcmData).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk

import com.google.protobuf.Any
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkRtcmDataBean
import ixteto.protocol.RtkMessage

class RtkRtcmDataConvert : IIxtetoConverter<RtkRtcmDataBean, RtkMessage.RtkRtcmData>() {

    override fun pack(bean: RtkRtcmDataBean): Any? =
        RtkMessage.RtkRtcmData.newBuilder()
            .setRtcmData(bean.rtcmData)
            .setRtcmPackageIdx(bean.rtcmPackageIdx)
            .setRtcmPackageCnt(bean.rtcmPackageCnt)
            .setRtcmPackageSerial(bean.rtcmPackageSerial)
            .setRtcmSource(bean.rtcmSource)
            .build().let { AnyUtil.packMessage(it) }

    override fun unpack(message: Any?): RtkRtcmDataBean? =
        message?.unpackMessage(RtkMessage.RtkRtcmData::class.java)?.let {
            RtkRtcmDataBean().apply {
                rtcmData = it.rtcmData
                rtcmPackageIdx = it.rtcmPackageIdx
                rtcmPackageCnt = it.rtcmPackageCnt
                rtcmPackageSerial = it.rtcmPackageSerial
                rtcmSource = it.rtcmSource
            }
        }
}
