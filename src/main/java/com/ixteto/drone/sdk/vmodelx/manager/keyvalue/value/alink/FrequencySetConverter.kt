/*
 * Converts a frequency-set request between FrequencySetBean and the AirLinkMessage.FrequencySet
 * protobuf, and uses Gson for the JSON form. pack copies the operation, country code, source and
 * flag fields plus one frequency list into the message, then wraps it in a protobuf Any. unpack
 * rebuilds the bean from the message. The private per-range helpers copy the same six fields as
 * those in FrequencyGetConverter, so both converters map FrequencyInfoBean to FrequencyInfo the
 * same way.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.AirLinkMessage
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.FrequencyInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.FrequencySetBean
import com.google.gson.Gson

class FrequencySetConverter : IIxtetoConverter<FrequencySetBean, AirLinkMessage.FrequencySet>() {

    override fun getJsonStr(): String {
        // The sample sets operation, indicatOperationSource and defenseFlag to 1. It lists two
        // ranges, 100–200 and 300–400, each with a third value of 20.
        val bean = FrequencySetBean(
            operation = 1,
            frequencyList = listOf(
                FrequencyInfoBean(100, 200, 20,"name",0,0),
                FrequencyInfoBean(300, 400, 20,"name",0,0)
            ),
            cyCode = "CN",
            indicatOperationSource= 1,
            defenseFlag= 1
        )
        return Gson().toJson(bean)
    }

    override fun fromJsonStr(str: String): FrequencySetBean? {
        return Gson().fromJson(str, FrequencySetBean::class.java)
    }

    override fun pack(bean: FrequencySetBean): com.google.protobuf.Any {
        // Unlike FrequencyGet, FrequencySet carries a single frequency list, with no split into
        // enabled, disabled or HD-supported ranges.
        val message = AirLinkMessage.FrequencySet.newBuilder()
            .setOperation(bean.operation)
            .addAllFrequencyList(bean.frequencyList.map { convertToAirLinkFrequencyInfo(it) })
            .setCyCode(bean.cyCode)
            .setIndicatOperationSource(bean.indicatOperationSource)
            .setDefenseFlag(bean.defenseFlag)
            .build()
        return AnyUtil.packMessage(message)
    }


    override fun unpack(message: com.google.protobuf.Any?): FrequencySetBean? {
        val frequencySet = message?.unpackMessage(AirLinkMessage.FrequencySet::class.java)
        // A null message, or a null from unpackMessage, gives null. Otherwise every list entry is
        // mapped in its original order.
        return frequencySet?.let {
            FrequencySetBean(
                operation = it.operation,
                frequencyList = it.frequencyListList.map { frequencyInfo ->
                    convertToFrequencyInfoBean(frequencyInfo)
                },
                cyCode = it.cyCode,
                indicatOperationSource= it.indicatOperationSource,
                defenseFlag= it.defenseFlag
            )
        }
    }

    /**
     * Sets maxPower before name, unlike the FrequencyGetConverter helper. The order of builder
     * calls does not change the built message.
     */
    private fun convertToAirLinkFrequencyInfo(frequencyInfoBean: FrequencyInfoBean): AirLinkMessage.FrequencyInfo {
        return AirLinkMessage.FrequencyInfo.newBuilder()
            .setFrequencyBegin(frequencyInfoBean.start)
            .setFrequencyEnd(frequencyInfoBean.end)
            .setMaxPower(frequencyInfoBean.maxPower)
            .setName(frequencyInfoBean.name)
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
