// Stand-in for the drone SDK's converter of the fast status report (FlightControlMessage.DroneSystemStateHFNtfy).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight

import com.google.protobuf.Any
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.AttitudeBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneSystemStateHFNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.AiServiceStatueEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneFlightModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneWorkModeEnum
import ixteto.protocol.FlightControlMessage

class DroneSystemStateHFNtfyConvert :
    IIxtetoConverter<DroneSystemStateHFNtfyBean, FlightControlMessage.DroneSystemStateHFNtfy>() {

    override fun pack(bean: DroneSystemStateHFNtfyBean): Any? =
        FlightControlMessage.DroneSystemStateHFNtfy.newBuilder().apply {
            latitude = bean.droneLatitude
            longitude = bean.droneLongitude
            altitude = bean.altitude
            altitudeMSL = bean.altitudeMSL
            distance = bean.distance
            velocityX = bean.velocityX
            velocityY = bean.velocityY
            velocityZ = bean.velocityZ
            flightMode = bean.flightMode.value
            workMode = bean.droneWorkMode.value
            bean.droneAttitude?.let { droneAttitude = it.toProto() }
            bean.gimbalAttitude?.let { gimbalAttitude = it.toProto() }
            laserDistance = bean.laserDistance
            laserDistanceValid = bean.laserDistanceIsValid
            aiEnableFunc = bean.aiEnableFunc.value
        }.build().let { AnyUtil.packMessage(it) }

    override fun unpack(message: Any?): DroneSystemStateHFNtfyBean? =
        message?.unpackMessage(FlightControlMessage.DroneSystemStateHFNtfy::class.java)?.let {
            DroneSystemStateHFNtfyBean().apply {
                droneLatitude = it.latitude
                droneLongitude = it.longitude
                altitude = it.altitude
                altitudeMSL = it.altitudeMSL
                distance = it.distance
                velocityX = it.velocityX
                velocityY = it.velocityY
                velocityZ = it.velocityZ
                flightMode = DroneFlightModeEnum.findEnum(it.flightMode)
                droneWorkMode = DroneWorkModeEnum.findEnum(it.workMode)
                droneAttitude = if (it.hasDroneAttitude()) it.droneAttitude.toBean() else null
                gimbalAttitude = if (it.hasGimbalAttitude()) it.gimbalAttitude.toBean() else null
                laserDistance = it.laserDistance
                laserDistanceIsValid = it.laserDistanceValid
                aiEnableFunc = AiServiceStatueEnum.findEnum(it.aiEnableFunc)
            }
        }

    private fun AttitudeBean.toProto() =
        FlightControlMessage.Attitude.newBuilder().setPitch(pitchDegree).setRoll(rollDegree).setYaw(yawDegree).build()

    private fun FlightControlMessage.Attitude.toBean() = AttitudeBean(pitch, roll, yaw)
}
