/*
 * Converts tracer measurement beans, a frame header plus a list of per-target records, to and from
 * a protobuf measurement message wrapped in Any. pack copies the header fields, then builds one
 * nested target message per bean entry and appends them in list order. unpack walks the repeated
 * field and rebuilds one SingleTargetInfoBean per entry in the same order. Every target field is
 * copied one to one with no conversion, so a field added to the protobuf or the bean must be added
 * to both loops to survive a round trip. getJsonStr and fromJsonStr supply a Gson sample and
 * parser.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.tracer

import ixteto.protocol.TracerMessage

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer.SingleTargetInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer.TracerMeasureInfoMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * <code>Converter</code> for <code>TracerMessage.tracerMeasureInfoMessage</code>
 */
class TracerMeasureInfoMessageConverter : IIxtetoConverter<TracerMeasureInfoMessageBean, TracerMessage.tracerMeasureInfoMessage>() {
    override fun getJsonStr(): String {
        // The sample sets tarNum to 3 while listing two targets. tarNum is copied as a plain
        // field, and neither direction compares it with the list size.
        val mockBean = TracerMeasureInfoMessageBean(
            frameNum = 1,
            workStatus = 2,
            tarNum = 3,
            tarInfo = listOf(
                SingleTargetInfoBean(
                    tNum = 1,
                    tType = 1,
                    tCalCnt = 10,
                    tWorkStatus = 1,
                    tTimeCreate = 1635436320,
                    tTimeTest = 1635436325,
                    tSigBand = 2,
                    tDistance = 1000,
                    tFreq = 2450,
                    tAmp = 20,
                    tmFw = 100,
                    tmFy = -50,
                    tfFw = 90,
                    tfFy = -45,
                    tConfidenceLevel = 4,
                    tTimeOffset = 16,
                    tName = "Database1"
                ),
                SingleTargetInfoBean(
                    tNum = 2,
                    tType = 2,
                    tCalCnt = 15,
                    tWorkStatus = 0,
                    tTimeCreate = 1635436330,
                    tTimeTest = 1635436340,
                    tSigBand = 1,
                    tDistance = 1500,
                    tFreq = 5800,
                    tAmp = 25,
                    tmFw = 120,
                    tmFy = -60,
                    tfFw = 110,
                    tfFy = -55,
                    tConfidenceLevel = 4,
                    tTimeOffset = 16,
                    tName = "Database1"
                )
            )
        )

        return Gson().toJson(mockBean)
    }

    override fun fromJsonStr(str: String): TracerMeasureInfoMessageBean? {
        return Gson().fromJson(str, TracerMeasureInfoMessageBean::class.java)
    }

    override fun pack(bean: TracerMeasureInfoMessageBean): Any? {
        val builder = TracerMessage.tracerMeasureInfoMessage.newBuilder()
            .setFrameNum(bean.frameNum)
            .setWorkStatus(bean.workStatus)
            .setTarNum(bean.tarNum)

        // Targets are appended in bean order, so index i in tarInfo becomes entry i of the
        // repeated field. An empty list packs a message with no targets.
        for (target in bean.tarInfo) {
            builder.addTarInfo(
                TracerMessage.singleTargetInfo.newBuilder()
                    .setTNum(target.tNum)
                    .setTType(target.tType)
                    .setTCalCnt(target.tCalCnt)
                    .setTWorkStatus(target.tWorkStatus)
                    .setTTimeCreate(target.tTimeCreate)
                    .setTTimeTest(target.tTimeTest)
                    .setTSigBand(target.tSigBand)
                    .setTDistance(target.tDistance)
                    .setTFreq(target.tFreq)
                    .setTAmp(target.tAmp)
                    .setTmFw(target.tmFw)
                    .setTmFy(target.tmFy)
                    .setTfFw(target.tfFw)
                    .setTfFy(target.tfFy)
                    .setTConfidenceLevel(target.tConfidenceLevel)
                    .setTTimeOffset(target.tTimeOffset)
                    .setTName(target.tName)
                    .build()
            )
        }

        val message = builder?.build()

        return message?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): TracerMeasureInfoMessageBean? {
        val pbMessage = message?.unpackMessage(TracerMessage.tracerMeasureInfoMessage::class.java)
        // The header fields are taken as sent. The target list is rebuilt from the repeated field
        // alone, so its size follows the entries received, not tarNum.
        if (pbMessage != null) {
            val frameNum = pbMessage.frameNum
            val workStatus = pbMessage.workStatus
            val tarNum = pbMessage.tarNum
            val tarInfosList = pbMessage.tarInfoList

            // Starts empty, so a message without targets gives a bean with an empty tarInfo list.
            val tarInfos = mutableListOf<SingleTargetInfoBean>()

            for (pbTarInfo in tarInfosList) {
                // Unset fields come back as protobuf defaults, such as 0 or an empty string,
                // rather than null.
                val tarInfoBean = SingleTargetInfoBean(
                    tNum = pbTarInfo.tNum,
                    tType = pbTarInfo.tType,
                    tCalCnt = pbTarInfo.tCalCnt,
                    tWorkStatus = pbTarInfo.tWorkStatus,
                    tTimeCreate = pbTarInfo.tTimeCreate,
                    tTimeTest = pbTarInfo.tTimeTest,
                    tSigBand = pbTarInfo.tSigBand,
                    tDistance = pbTarInfo.tDistance,
                    tFreq = pbTarInfo.tFreq,
                    tAmp = pbTarInfo.tAmp,
                    tmFw = pbTarInfo.tmFw,
                    tmFy = pbTarInfo.tmFy,
                    tfFw = pbTarInfo.tfFw,
                    tfFy = pbTarInfo.tfFy,
                    tConfidenceLevel = pbTarInfo.tConfidenceLevel,
                    tTimeOffset = pbTarInfo.tTimeOffset,
                    tName = pbTarInfo.tName
                )
                tarInfos.add(tarInfoBean)
            }

            return TracerMeasureInfoMessageBean(
                frameNum = frameNum,
                workStatus = workStatus,
                tarNum = tarNum,
                tarInfo = tarInfos
            )
        }
        // Reached only when message is null or unpackMessage returned null.
        return null
    }

}
