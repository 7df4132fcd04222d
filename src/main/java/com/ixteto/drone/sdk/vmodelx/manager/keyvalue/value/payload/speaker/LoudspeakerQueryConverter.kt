/*
 * Builds and reads the light-speaker query request, in which the meaning of the query code depends
 * on the module ID. pack first resolves the module ID. It then turns bean.query into an Int, using
 * a separate name table for each module; the query may be an enum, an Int, a Double (as Gson
 * produces for untyped JSON numbers) or a name string. After that it packs seq, module, query and
 * pageIndex. unpack maps the received integers back to enum entries by ordinal. If nothing
 * matches, it falls back to SPOTLIGHT and SWITCH_STATUS.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker

import ixteto.lightspeaker.LightSpeakerMessage.LightSpeakerQueryMessage

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.LoudSpeakerQueryActionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ModuleIDEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.SpotLightQueryEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerQueryBean
import com.google.gson.Gson
import com.google.protobuf.Any

class LoudspeakerQueryConverter : IIxtetoConverter<LoudspeakerQueryBean, LightSpeakerQueryMessage>() {
    override fun getJsonStr(): String {
        return Gson().toJson(LoudspeakerQueryBean(0, ModuleIDEnum.SPOTLIGHT, 1, 0))
    }

    override fun fromJsonStr(str: String): LoudspeakerQueryBean {
        return Gson().fromJson(str, LoudspeakerQueryBean::class.java)
    }

    override fun pack(bean: LoudspeakerQueryBean): Any {
        // A missing module ID (e.g. from JSON) falls back to module 2
        val moduleID = try { bean.moduleID.value } catch (e: Exception) { 2 }
        // Module 1 uses the spotlight name table. Any other ID, including the fallback 2, uses the
        // loudspeaker table, which also accepts SpotLightQueryEnum values directly. For example,
        // the query "VOLUME" with module 2 packs as 2.
        val query = if(moduleID != 1){
            when (bean.query) {
                is LoudSpeakerQueryActionEnum -> (bean.query as LoudSpeakerQueryActionEnum).value.toInt()
                is SpotLightQueryEnum -> (bean.query as SpotLightQueryEnum).value
                is Int ->(bean.query as Int)
                is Double ->(bean.query as Double).toInt()
                is String -> when (bean.query as String) {
                    "OPUS_REALTIME_STATUS" -> 1
                    "VOLUME" -> 2
                    "QUERY_LIST" -> 3
                    "OPUS_ENCODING_RESULT" -> 4
                    else -> 0
                }
                else -> (bean.query as Double).toInt()
            }
        }else{
            // For module 1 a name string such as "PITCH_ANGLE" becomes 3, and a Double such as 2.0
            // becomes 2.
            when (bean.query) {
                is SpotLightQueryEnum -> (bean.query as SpotLightQueryEnum).value
                is Int ->(bean.query as Int)
                is Double ->(bean.query as Double).toInt()
                is String -> when (bean.query as String) {
                    "SWITCH_STATUS"-> 1
                    "BRIGHTNESS_LEVEL"-> 2
                    "PITCH_ANGLE"-> 3
                    "PTZ_LINKAGE_STATUS"-> 4
                    "RGB_INDICATOR"-> 5
                    "FLASH_MODE"-> 6
                    else -> 0
                }
                else -> (bean.query as Double).toInt()
            }
        }
        val message = LightSpeakerQueryMessage.newBuilder()
            .setSeq(bean.seq)
            .setModuleID(moduleID)
            .setQuery(query)
            .setPageIndex(bean.pageIndex)
            .build()
        return AnyUtil.packMessage(message)
    }

    override fun unpack(value: Any?): LoudspeakerQueryBean {
        val message = value?.unpackMessage(LightSpeakerQueryMessage::class.java)

        // The enum is matched by ordinal against the wire moduleID. A null message or an ID with
        // no match falls back to SPOTLIGHT.
        val moduleID = ModuleIDEnum.entries.find { it.ordinal == message?.moduleID } ?: ModuleIDEnum.SPOTLIGHT

        // The query code is also matched by ordinal, in the table picked by the module. An
        // unmatched code, or any other module, ends in SWITCH_STATUS through the elvis below.
        val query = when (moduleID) {
            ModuleIDEnum.SPOTLIGHT-> {
                SpotLightQueryEnum.entries.find { it.ordinal == message?.query }
            }
            ModuleIDEnum.LOUDSPEAKER -> {
                LoudSpeakerQueryActionEnum.entries.find { it.ordinal == message?.query }
            }
            else -> null
        } ?: SpotLightQueryEnum.SWITCH_STATUS

        // If the message is null, pageIndex is null and the bean is built without it, so the
        // constructor's default applies. In that case seq falls back to 0.
        val pageIndex = message?.pageIndex

        return if (pageIndex != null) LoudspeakerQueryBean(message?.seq ?: 0, moduleID, query, pageIndex)
        else LoudspeakerQueryBean(message?.seq ?: 0, moduleID, query)
    }
}
