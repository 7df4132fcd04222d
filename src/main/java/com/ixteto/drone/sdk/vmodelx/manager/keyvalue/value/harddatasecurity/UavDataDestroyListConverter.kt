/*
 * Converts data-destroy settings between UavDataDestroyListBean, JSON text and the
 * UavDataDestroyList protobuf message wrapped in a protobuf Any. pack and unpack copy the same
 * five fields in opposite directions, so a bean that is packed and then unpacked comes back field
 * for field. getJsonStr gives a JSON sample and fromJsonStr parses one back, each with a fresh
 * Gson per call.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity

import ixteto.protocol.DataSecurity.UavDataDestroyList
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.bean.UavDataDestroyListBean
import com.google.gson.Gson
import com.google.protobuf.Any

class UavDataDestroyListConverter :
    IIxtetoConverter<UavDataDestroyListBean, UavDataDestroyList>() {
    override fun getJsonStr(): String {
        // The sample has every mode flag at 1 and a four-entry destroy list of zeros.
        return Gson().toJson(UavDataDestroyListBean(1, 1, 1, 1, listOf(0, 0, 0, 0)))
    }

    override fun fromJsonStr(str: String): UavDataDestroyListBean {
        return Gson().fromJson(str, UavDataDestroyListBean::class.java)
    }

    /**
     * 数据转换字节
     */
    override fun pack(bean: UavDataDestroyListBean): Any? {
        val message = UavDataDestroyList.newBuilder().apply {
            enable = bean.enable
            disConnectDestroyMode = bean.disConnectDestroyMode
            missionNoReturnDestroyMode = bean.missionNoReturnDestroyMode
            manualDestroyMode = bean.manualDestroyMode
            // The builder is fresh, so the repeated field ends up holding exactly the bean's list.
            addAllDestroyList(bean.destroyList)
        }.build()
        return message?.let { AnyUtil.packMessage(it) }
    }

    /**
     * 字节转数据对象
     */
    override fun unpack(bytes: Any?): UavDataDestroyListBean? {
        val message = bytes?.unpackMessage(UavDataDestroyList::class.java)
        return message?.let {
            UavDataDestroyListBean(
                enable = it.enable,
                disConnectDestroyMode = it.disConnectDestroyMode,
                missionNoReturnDestroyMode = it.missionNoReturnDestroyMode,
                manualDestroyMode = it.manualDestroyMode,
                destroyList = it.destroyListList
            )
        }

    }
}
