/*
 * Converts the upgrade-entry response, a port, an IP and a path, between UpgradeEnterRes, JSON and
 * an UpgradeEnterRsp protobuf wrapped in an Any. Unlike the other converters here, it packs
 * through the AnyUtil from the pbprotocol utils package.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.UpgradeMessage

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeEnterRes
import com.google.gson.Gson
import com.google.protobuf.Any

class UpgradeEnterResConverter : IIxtetoConverter<UpgradeEnterRes, UpgradeMessage.UpgradeEnterRsp>(){
    override fun fromJsonStr(str: String): UpgradeEnterRes? {
        return Gson().fromJson(str,UpgradeEnterRes::class.java)
    }

    override fun getJsonStr(): String {
         // Builds the JSON template from a sample response with port 0 and an empty path.
         return Gson().toJson(UpgradeEnterRes(0,"127.0.0.1",""))
    }

    override fun pack(bean: UpgradeEnterRes): Any? {
        return UpgradeMessage.UpgradeEnterRsp.newBuilder().apply {
            this.port = bean.port
            this.ip = bean.ip
            this.path = bean.path
        }.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): UpgradeEnterRes? {
        // The explicit null check does the same job as a safe call: a null message leaves enterRsp
        // null and the method returns null.
        var enterRsp: UpgradeMessage.UpgradeEnterRsp? = null
        if (message != null) {
            enterRsp = message.unpackMessage(UpgradeMessage.UpgradeEnterRsp::class.java)
        }
        return enterRsp?.let {
            // The constructor takes port, ip and path in that order, matching the fields set on
            // the pack side.
            UpgradeEnterRes(it.port,it.ip,it.path)
        }
    }
}
