// Stand-in for the drone SDK's converter of the work status report (FlightControlMessage.DroneWorkStatusInfoReport).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight

import com.google.protobuf.Any
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneWorkStatusInfoBean
import ixteto.protocol.FlightControlMessage

class DroneWorkStatusInfoConvert :
    IIxtetoConverter<DroneWorkStatusInfoBean, FlightControlMessage.DroneWorkStatusInfoReport>() {

    override fun pack(bean: DroneWorkStatusInfoBean): Any? =
        FlightControlMessage.DroneWorkStatusInfoReport.newBuilder()
            .setHomeLatitude(bean.homeLatitude)
            .setHomeLongitude(bean.homeLongitude)
            .setHomeInvalid(bean.isHomeInvalid)
            .setNumberOfDischarge(bean.numberOfDischarge)
            .build().let { AnyUtil.packMessage(it) }

    override fun unpack(message: Any?): DroneWorkStatusInfoBean? =
        message?.unpackMessage(FlightControlMessage.DroneWorkStatusInfoReport::class.java)?.let {
            DroneWorkStatusInfoBean(it.homeLatitude, it.homeLongitude, it.homeInvalid, it.numberOfDischarge)
        }
}
