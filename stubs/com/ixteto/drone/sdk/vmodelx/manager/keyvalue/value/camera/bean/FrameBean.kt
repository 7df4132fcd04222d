// Stand-in for the drone SDK's video frame rate entry FrameBean.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class FrameBean(val frameRate: Int, val isHdr: Boolean)
