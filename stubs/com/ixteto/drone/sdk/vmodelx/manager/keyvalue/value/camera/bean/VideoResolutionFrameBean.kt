// Stand-in for the drone SDK's video resolution with its frame rates VideoResolutionFrameBean.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoResolutionEnum

data class VideoResolutionFrameBean(val videoResolution: VideoResolutionEnum, val frameList: List<FrameBean>)
