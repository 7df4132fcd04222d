// Stand-in for the drone SDK's enum LoudSpeakerActionEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums

enum class LoudSpeakerActionEnum(val value: Int) {
    ADJUST_VOLUME(0),
    CLOSE_OPUS(1),
    OPEN_OPUS(2),
    ;
}
