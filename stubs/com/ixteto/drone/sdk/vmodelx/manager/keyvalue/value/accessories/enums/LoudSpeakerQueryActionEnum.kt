// Stand-in for the drone SDK's enum LoudSpeakerQueryActionEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums

enum class LoudSpeakerQueryActionEnum(val value: Int) {
    VOLUME(0),
    OPUS_REALTIME_STATUS(1),
    ;
}
