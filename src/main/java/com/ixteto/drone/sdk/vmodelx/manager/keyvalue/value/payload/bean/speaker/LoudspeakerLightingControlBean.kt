/*
 * Control command for either the speaker or the light module, chosen by moduleID. Because action
 * is typed Any, callers must pass the enum that matches the module. The value field (volume 1~15)
 * applies only to the speaker.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ModuleIDEnum

data class LoudspeakerLightingControlBean(
    val seq: Int,
    val moduleID: ModuleIDEnum, //喊话器或灯光
    val action: Any, //灯光时PayLoadSpeakerActionEnum   喊话器时PayLoadSpeakerActionEnum
    val value: Int, //喊话器：音量，值域范围1~15。灯光：无
    val strValue: String = "", //喊话器：是要喊话的内容，即以utf- 8 编码的字节流。灯光：是预留的字符串，逗号分割
)
