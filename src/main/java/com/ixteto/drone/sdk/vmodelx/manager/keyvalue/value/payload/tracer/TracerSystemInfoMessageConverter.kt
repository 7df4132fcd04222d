/*
 * Converts tracer system status beans to and from a protobuf system info message wrapped in Any.
 * The bean holds identity strings, status codes, load figures and a list of disk values. Fields
 * map one to one by name in both directions, with the disk list carried as a repeated field. The
 * JSON pair supplies a Gson sample and parser.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.tracer

import ixteto.protocol.TracerMessage

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer.TracerSystemInfoMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * <code>Converter</code> for <code>TracerMessage.TracerSystemInfoMessage</code>
 */
class TracerSystemInfoMessageConverter :
    IIxtetoConverter<TracerSystemInfoMessageBean, TracerMessage.TracerSystemInfoMessage>() {
    override fun getJsonStr(): String {
        // The sample's JSON shows the expected field names, with disk written as a JSON array.
        val mockBean = TracerSystemInfoMessageBean(
            sn = "SN123456",
            version = "v1.0.0",
            ssid = "MyWifi",
            ipAddress = "192.168.0.1",
            workStatus = 1,
            faultStatus = 0,
            netStatus = 1,
            upTime = 3600,
            cpu = 30,
            memory = 50,
            disk = listOf(30, 40, 20),
            temperature = 45
        )
        return Gson().toJson(mockBean)
    }

    override fun fromJsonStr(str: String): TracerSystemInfoMessageBean? {
        return Gson().fromJson(str, TracerSystemInfoMessageBean::class.java)
    }

    override fun pack(bean: TracerSystemInfoMessageBean): Any? {
        // addAllDisk appends every bean entry in order to the repeated field, so disk values 30,
        // 40, 20 unpack in that same order.
        val message =
            TracerMessage.TracerSystemInfoMessage.newBuilder()
                .setSn(bean.sn)
                .setVersion(bean.version)
                .setSsid(bean.ssid)
                .setIpAddress(bean.ipAddress)
                .setWorkStatus(bean.workStatus)
                .setFaultStatus(bean.faultStatus)
                .setNetStatus(bean.netStatus)
                .setUpTime(bean.upTime)
                .setCpu(bean.cpu)
                .setMemory(bean.memory)
                .addAllDisk(bean.disk)
                .setTemperature(bean.temperature)
                .build()

        return message?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): TracerSystemInfoMessageBean? {
        val pbMessage = message?.unpackMessage(TracerMessage.TracerSystemInfoMessage::class.java)
        if (pbMessage != null) {
            // disk receives pbMessage.diskList directly. Lists from generated protobuf messages
            // cannot be modified, so code that needs to change it must copy it first.
            return TracerSystemInfoMessageBean(
                sn = pbMessage.sn,
                version = pbMessage.version,
                ssid = pbMessage.ssid,
                ipAddress = pbMessage.ipAddress,
                workStatus = pbMessage.workStatus,
                faultStatus = pbMessage.faultStatus,
                netStatus = pbMessage.netStatus,
                upTime = pbMessage.upTime,
                cpu = pbMessage.cpu,
                memory = pbMessage.memory,
                disk = pbMessage.diskList,
                temperature = pbMessage.temperature
            )
        }
        // Reached only when message is null or unpackMessage returned null.
        return null
    }

}
