/*
 * Unpacks drone debug info into a DroneDebugBean, copying the component type, component id and
 * content fields.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.CommonMessage

import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneDebugBean
import com.google.protobuf.Any

class DroneDebugInfoConvert : IIxtetoConverter<DroneDebugBean, CommonMessage.DroneDebugInfo>() {

    /**
     * This bean is shared across calls. Every unpack overwrites and returns this same object, so a
     * caller keeping a result sees it change on the next message.
     */
    var bean: DroneDebugBean = DroneDebugBean()

    override fun unpack(message: Any?): DroneDebugBean? {
        return message?.unpackMessage(CommonMessage.DroneDebugInfo::class.java)
            ?.let {
                bean.also { data ->
                    data.compontType = it.compontType
                    data.compontId = it.compontId
                    data.content = it.content
                }
            }
    }


}
