/*
 * Converts data encryption settings between UavDataEncryptionBean, JSON text and the
 * UavDataEncryption protobuf message wrapped in a protobuf Any. pack copies the enable flag,
 * cpPassword and the encryption list into a new builder, and unpack reads them back into a new
 * bean. getJsonStr and fromJsonStr serialise a sample bean and parse text with Gson.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity

import ixteto.protocol.DataSecurity.UavDataEncryption
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.bean.UavDataEncryptionBean
import com.google.gson.Gson
import com.google.protobuf.Any

class UavDataEncryptionConverter :
    IIxtetoConverter<UavDataEncryptionBean, UavDataEncryption>() {
    override fun getJsonStr(): String {
        // The sample JSON has enable 1 and a one-entry encryption list.
        return Gson().toJson(UavDataEncryptionBean(1, "password", listOf(1)))
    }

    override fun fromJsonStr(str: String): UavDataEncryptionBean {
        return Gson().fromJson(str, UavDataEncryptionBean::class.java)
    }

    /**
     * 数据转换字节
     */
    override fun pack(bean: UavDataEncryptionBean): Any? {
        val message = UavDataEncryption.newBuilder().apply {
            enable = bean.enable
            cpPassword = bean.cpPassword
            addAllEncryptionList(bean.encryptionList)
        }.build()
        return message?.let { AnyUtil.packMessage(it) }
    }

    /**
     * 字节转数据对象
     */
    override fun unpack(bytes: Any?): UavDataEncryptionBean? {
        // A null Any makes unpack return null.
        val message = bytes?.unpackMessage(UavDataEncryption::class.java)
        return message?.let {
            UavDataEncryptionBean(
                enable = it.enable,
                cpPassword = it.cpPassword,
                encryptionList = it.encryptionListList
            )
        }

    }
}
