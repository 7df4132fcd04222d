/*
 * Unpacks temporary device connection info from an Any into a fresh DeviceTempConnectBean. The
 * serial number, battery percentage and name are copied as given.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.DroneCommandMessageOuterClass

import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DeviceTempConnectBean
import com.google.protobuf.Any

class DeviceTempConnectConvert : IIxtetoConverter<DeviceTempConnectBean, DroneCommandMessageOuterClass.DeviceTempConnectInfo>() {




    override fun unpack(message: Any?): DeviceTempConnectBean? {
        return message?.unpackMessage(DroneCommandMessageOuterClass.DeviceTempConnectInfo::class.java)?.let {
            DeviceTempConnectBean().let { bean ->
                bean.droneSn = it.droneSn
                bean.droneBatteryPercentage = it.droneBatteryPercentage
                // The message field is an int flag. Only the value 1 counts as matched, so 0, 2 or
                // any other number gives false.
                bean.matched = it.isMatched == 1
                bean.droneName = it.droneName
                bean
            }
        }
    }


}
