// Stand-in for the drone SDK's converter SpeakerControlConverter: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerLightingControlBean

class SpeakerControlConverter : IxtetoBeanConvert<LoudspeakerLightingControlBean>(LoudspeakerLightingControlBean::class.java)
