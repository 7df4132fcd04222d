/*
 * Query reply that carries the volume, a reserved string, and the string entries of one page, with
 * pageIndex naming that page.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker

data class LightSpeakerQueryRspMessageBean(
    val seq: Int, //索引，固定填1
    val value: Int, //喊话器：音量  1~15，     。
    val strValue:String, //喊话器：空。灯光：预留的字符串，暂时为空，逗号分割
    val pageContent : List<LightSpeakerPageContentBean>,
    val pageIndex:Int //页索引（序号）；1-自定义；3-模式1；4-模式 2；5-模式 3；6-模式 4
)
