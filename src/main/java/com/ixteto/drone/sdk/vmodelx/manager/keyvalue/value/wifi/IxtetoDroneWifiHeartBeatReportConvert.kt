/*
 * Translates a Wi-Fi heartbeat report between DroneWifiHeartBeatReportBean and the protobuf
 * DroneWifiHeartBeatReport carried inside a protobuf Any, and also handles its JSON form with
 * Gson. pack and unpack mirror each other: each creates an empty target, hands the source, the
 * target and both classes to a ReflectUtil call, then returns the target, wrapped in Any when
 * packing. The type code given for this parameter is ANY_DATA.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.wifi

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.DroneCommandMessageOuterClass
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.wifi.bean.DroneWifiHeartBeatReportBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class IxtetoDroneWifiHeartBeatReportConvert :
    IIxtetoConverter<DroneWifiHeartBeatReportBean, DroneCommandMessageOuterClass.DroneWifiHeartBeatReport>() {

    override fun pack(bean: DroneWifiHeartBeatReportBean): Any? {
        val builder = DroneCommandMessageOuterClass.DroneWifiHeartBeatReport.newBuilder()
        ReflectUtil.evaluationToProto(bean, builder, bean.javaClass, builder.javaClass)
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): DroneWifiHeartBeatReportBean? {
        // A null input yields null from the safe call, and unpack then returns null as well.
        val unpackMessage = message?.unpackMessage(DroneCommandMessageOuterClass.DroneWifiHeartBeatReport::class.java)
        return unpackMessage?.let {
            val droneWifiHeartBeatReportBean = DroneWifiHeartBeatReportBean()
            ReflectUtil.evaluationFromProto(
                droneWifiHeartBeatReportBean,
                it,
                DroneWifiHeartBeatReportBean::class.java,
                DroneCommandMessageOuterClass.DroneWifiHeartBeatReport::class.java
            )
            droneWifiHeartBeatReportBean
        }
    }

    override fun fromJsonStr(str: String): DroneWifiHeartBeatReportBean {
        // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
        return Gson().fromJson(str, DroneWifiHeartBeatReportBean::class.java)
    }

    override fun getJsonStr(): String {
        // Returns a JSON template built from a bean whose fields keep their default values.
        return Gson().toJson(DroneWifiHeartBeatReportBean())
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
