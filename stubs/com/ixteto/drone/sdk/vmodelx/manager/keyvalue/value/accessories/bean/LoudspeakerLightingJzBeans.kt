// Stand-in for the drone SDK's light-speaker proxy key values (control, query, real-time speech chunk).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.LoudSpeakerActionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.LoudSpeakerQueryActionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ModuleIDEnum
import com.google.protobuf.ByteString

data class LoudspeakerLightingJzControlBean(var moduleID: ModuleIDEnum, var action: LoudSpeakerActionEnum, var value: Int)

data class LoudspeakerLightingJzQueryBean(var moduleID: ModuleIDEnum, var action: LoudSpeakerQueryActionEnum)

data class LoudspeakerLightingJzSpeakRealtimeMsgBean(var index: Long, var data: ByteString)
