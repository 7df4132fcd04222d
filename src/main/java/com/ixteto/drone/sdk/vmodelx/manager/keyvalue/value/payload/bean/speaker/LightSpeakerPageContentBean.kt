/*
 * Holds one string entry in the page content list of a light or speaker query reply.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker

data class LightSpeakerPageContentBean(
    val strValue:String
)
