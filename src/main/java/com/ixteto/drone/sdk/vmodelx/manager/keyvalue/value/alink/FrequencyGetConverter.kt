/*
 * Converts frequency-range data between FrequencyGetBean and the AirLinkMessage.FrequencyGet
 * protobuf, and uses Gson for the JSON form. pack builds the message from the bean's three
 * FrequencyInfoBean lists and its scalar fields, then wraps it in a protobuf Any. unpack reverses
 * this. Each list element passes through one of two private mappers that copy the six per-range
 * fields. getJsonStr produces a fixed sample bean as JSON, which fromJsonStr can read back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.AirLinkMessage
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.FrequencyGetBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.FrequencyInfoBean
import com.google.gson.Gson

class FrequencyGetConverter : IIxtetoConverter<FrequencyGetBean, AirLinkMessage.FrequencyGet>() {

    override fun getJsonStr(): String {
        // The sample has two enabled ranges (200–300 and 500–600) and two HD-supported ranges
        // (100–200 and 300–400), each with a third value of 20. It has no disabled ranges.
        val bean = FrequencyGetBean(
            disableFrequencyList = emptyList(),
            frequencyList = listOf(
                FrequencyInfoBean(200, 300, 20, "name", 0, 0),
                FrequencyInfoBean(500, 600, 20, "name", 0, 0)
            ),
            hdSupportFrequencyList = listOf(
                FrequencyInfoBean(100, 200, 20, "name", 0, 0),
                FrequencyInfoBean(300, 400, 20, "name", 0, 0)
            ),
            operation = 0,
            cyCode = "CN",
            indicatOperationSource= 0,
            defenseFlag= 0
        )
        return Gson().toJson(bean)
    }

    override fun fromJsonStr(str: String): FrequencyGetBean? {
        // Reads the JSON form that getJsonStr produces. The keys in str must match
        // FrequencyGetBean's property names.
        return Gson().fromJson(str, FrequencyGetBean::class.java)
    }

    override fun pack(bean: FrequencyGetBean): com.google.protobuf.Any {
        // The bean's frequencyList goes into the message's enable list, so the names differ across
        // the two sides. unpack maps enableFrequencyListList back into frequencyList.
        val frequencyGet = AirLinkMessage.FrequencyGet.newBuilder()
            .addAllEnableFrequencyList(bean.frequencyList.map { convertToAirLinkFrequencyInfo(it) })
            .addAllDisableFrequencyList(bean.disableFrequencyList.map { convertToAirLinkFrequencyInfo(it) })
            .addAllHdSupportFrequencyList(bean.hdSupportFrequencyList.map { convertToAirLinkFrequencyInfo(it) })
            .setOperation(bean.operation)
            .setCyCode(bean.cyCode)
            .setIndicatOperationSource(bean.indicatOperationSource)
            .setDefenseFlag(bean.defenseFlag)
            .build()
        return AnyUtil.packMessage(frequencyGet)
    }


    override fun unpack(message: com.google.protobuf.Any?): FrequencyGetBean? {
        val frequencyGet = message?.unpackMessage(AirLinkMessage.FrequencyGet::class.java)
        // Protobuf exposes repeated fields with a List suffix, hence disableFrequencyListList. A
        // repeated field with no entries comes back as an empty list, not null.
        return frequencyGet?.let {
            FrequencyGetBean(
                disableFrequencyList = it.disableFrequencyListList.map { frequencyInfo ->
                    convertToFrequencyInfoBean(frequencyInfo)
                },
                frequencyList = it.enableFrequencyListList.map { frequencyInfo ->
                    convertToFrequencyInfoBean(frequencyInfo)
                },
                hdSupportFrequencyList = it.hdSupportFrequencyListList.map { frequencyInfo ->
                    convertToFrequencyInfoBean(frequencyInfo)
                },
                operation=it.operation,
                cyCode=it.cyCode,
                indicatOperationSource=it.indicatOperationSource,
                defenseFlag=it.defenseFlag
            )
        }
    }

    /**
     * Bean start and end become frequencyBegin and frequencyEnd. convertToFrequencyInfoBean copies
     * the same six fields back the other way, so the two mappers are inverses of each other.
     */
    private fun convertToAirLinkFrequencyInfo(frequencyInfoBean: FrequencyInfoBean): AirLinkMessage.FrequencyInfo {
        return AirLinkMessage.FrequencyInfo.newBuilder()
            .setFrequencyBegin(frequencyInfoBean.start)
            .setFrequencyEnd(frequencyInfoBean.end)
            .setName(frequencyInfoBean.name)
            .setMaxPower(frequencyInfoBean.maxPower)
            .setFrequencyBeginAt(frequencyInfoBean.frequencyBeginAt)
            .setFrequencyEndAt(frequencyInfoBean.frequencyEndAt)
            .build()
    }

    private fun convertToFrequencyInfoBean(frequencyInfoProto: AirLinkMessage.FrequencyInfo): FrequencyInfoBean {
        return FrequencyInfoBean(
            start = frequencyInfoProto.frequencyBegin,
            end = frequencyInfoProto.frequencyEnd,
            maxPower = frequencyInfoProto.maxPower,
            name = frequencyInfoProto.name,
            frequencyBeginAt = frequencyInfoProto.frequencyBeginAt,
            frequencyEndAt = frequencyInfoProto.frequencyEndAt
        )
    }
}
