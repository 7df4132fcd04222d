// Stand-in for the drone SDK's converter of the slow status report (FlightControlMessage.DroneSystemStateLFNtfy).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight

import com.google.protobuf.Any
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneSystemStateLFNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.NtripStatusEnumm
import ixteto.protocol.FlightControlMessage

class DroneSystemStateLFNtfyConvert :
    IIxtetoConverter<DroneSystemStateLFNtfyBean, FlightControlMessage.DroneSystemStateLFNtfy>() {

    override fun pack(bean: DroneSystemStateLFNtfyBean): Any? =
        FlightControlMessage.DroneSystemStateLFNtfy.newBuilder().apply {
            gpsStrengthPercentage = bean.gpsStrengthPercentage
            satelliteCount = bean.satelliteCount
            remainingFlightTime = bean.fuseRemainingFlightTime
            batteryRemainingPower = bean.fuseBatteryRemainingPower
            batteryPercentage = bean.fuseBatteryPercentage
            batteryCurrent = bean.fuseBatteryCurrent
            batteryTemperature = bean.fuseBatteryTemperature
            batteryVoltage = bean.fuseBatteryVoltage
            ntripStatus = bean.ntripStatus.value
        }.build().let { AnyUtil.packMessage(it) }

    override fun unpack(message: Any?): DroneSystemStateLFNtfyBean? =
        message?.unpackMessage(FlightControlMessage.DroneSystemStateLFNtfy::class.java)?.let {
            DroneSystemStateLFNtfyBean().apply {
                gpsStrengthPercentage = it.gpsStrengthPercentage
                satelliteCount = it.satelliteCount
                fuseRemainingFlightTime = it.remainingFlightTime
                fuseBatteryRemainingPower = it.batteryRemainingPower
                fuseBatteryPercentage = it.batteryPercentage
                fuseBatteryCurrent = it.batteryCurrent
                fuseBatteryTemperature = it.batteryTemperature
                fuseBatteryVoltage = it.batteryVoltage
                ntripStatus = NtripStatusEnumm.findEnum(it.ntripStatus)
            }
        }
}
