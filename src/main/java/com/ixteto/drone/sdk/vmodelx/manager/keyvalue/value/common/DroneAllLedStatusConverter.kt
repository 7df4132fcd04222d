/*
 * Unpacks the drone's LED status message into a DroneAllLedStatusBean. The bean holds the night
 * LED flag and one DroneLedStatusBean per LED entry, with each entry's type and status resolved
 * through findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.FlightControlMessage

import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneAllLedStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneLedStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneLedStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneLedTypeEnum
import com.google.protobuf.Any

class DroneAllLedStatusConverter : IIxtetoConverter<DroneAllLedStatusBean, FlightControlMessage.DroneAllLedStatus>(),
    IxtetoProguardKeepTag {
    override fun unpack(message: Any?): DroneAllLedStatusBean? {
        return message?.unpackMessage(FlightControlMessage.DroneAllLedStatus::class.java)?.let {
            DroneAllLedStatusBean().also { bean ->
                bean.nightLedStatus = it.nightLedStatus != 0
                // The mapping keeps the message's order and length in the bean's list: for
                // example, two LED entries give two beans in the same order.
                it.ledsStatusList?.let { ledsStatusList ->
                    bean.ledsStatus = ledsStatusList.map {droneLedStatus ->
                        DroneLedStatusBean(
                            DroneLedTypeEnum.findEnum(droneLedStatus.ledType),
                            DroneLedStatusEnum.findEnum(droneLedStatus.ledstatus)
                        )
                    }
                }
            }
        }
    }
}
