/*
 * Data holder for a video source configuration; every field has a default, so an empty constructor
 * gives rotation 0, both enums UNKNOWN and enable3DNR false.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ResistanceBlinkEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoStandardEnum

data class VideoSourceConfigBean(
    var rotation: Int = 0,
    var videoStandard: VideoStandardEnum = VideoStandardEnum.UNKNOWN,
    var antiFlicker: ResistanceBlinkEnum = ResistanceBlinkEnum.UNKNOWN,
    var enable3DNR: Boolean = false,
)
