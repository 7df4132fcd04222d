/*
 * Query request for the speaker or the light. The query field is typed Any and must match
 * moduleID. pageIndex defaults to 0 and is set only when pulling a light mode page.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ModuleIDEnum

data class LoudspeakerQueryBean(
    val seq: Int,
    val moduleID: ModuleIDEnum, //喊话器或灯光
    val query: Any, //喊话器时PayLoadSpeakerQueryEnum，灯光时PayLoadLightQueryEnum
    val pageIndex:Int = 0, //页索引（序号）；1-自定义；3-模式1；4-模式2；5-模式3；6-模式4 只有灯光拉取模式时候需要传
)
