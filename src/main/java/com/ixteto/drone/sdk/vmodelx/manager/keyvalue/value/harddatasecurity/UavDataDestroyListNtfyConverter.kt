/*
 * Converts data-destroy completion notices between UavDataDestroyListNtfyBean, JSON text and the
 * UavDataDestroyListNtfy protobuf message wrapped in a protobuf Any. pack copies the enable flag,
 * the three completion flags and the completion list into a new builder, and unpack copies them
 * back, so the two are inverses field for field. The JSON methods build a sample and parse text
 * with a fresh Gson.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity

import ixteto.protocol.DataSecurity.UavDataDestroyListNtfy
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.bean.UavDataDestroyListNtfyBean
import com.google.gson.Gson
import com.google.protobuf.Any

class UavDataDestroyListNtfyConverter :
    IIxtetoConverter<UavDataDestroyListNtfyBean, UavDataDestroyListNtfy>() {
    override fun getJsonStr(): String {
        // This sample differs from the settings converter's by using ones in its completion list.
        return Gson().toJson(UavDataDestroyListNtfyBean(1, 1, 1, 1, listOf(1, 1, 1, 1)))
    }

    override fun fromJsonStr(str: String): UavDataDestroyListNtfyBean {
        return Gson().fromJson(str, UavDataDestroyListNtfyBean::class.java)
    }

    /**
     * 数据转换字节
     */
    override fun pack(bean: UavDataDestroyListNtfyBean): Any? {
        val message = UavDataDestroyListNtfy.newBuilder().apply {
            enable = bean.enable
            disConnectDestroyFin = bean.disConnectDestroyFin
            missionNoReturnDestroyFin = bean.missionNoReturnDestroyFin
            manualDestroyFin = bean.manualDestroyFin
            addAllDestroyListFin(bean.destroyListFin)
        }.build()
        return message?.let { AnyUtil.packMessage(it) }
    }

    /**
     * 字节转数据对象
     */
    override fun unpack(bytes: Any?): UavDataDestroyListNtfyBean? {
        // A null input yields null rather than an exception. destroyListFin receives the message's
        // repeated list, which protobuf returns as unmodifiable.
        val message = bytes?.unpackMessage(UavDataDestroyListNtfy::class.java)
        return message?.let {
            UavDataDestroyListNtfyBean(
                enable = it.enable,
                disConnectDestroyFin = it.disConnectDestroyFin,
                missionNoReturnDestroyFin = it.missionNoReturnDestroyFin,
                manualDestroyFin = it.manualDestroyFin,
                destroyListFin = it.destroyListFinList
            )
        }

    }
}
