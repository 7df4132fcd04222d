/*
 * A mutable holder for one camera's video transfer settings, which default to zero and disabled.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class CameraTransferInfoBean (
    var cameraId: Int = 0,
    var transferMode: Int = 0,
    var transferPayloadType: Int = 0,

    var fps: Int = 0,
    var bitrate: Int = 0,
    var sendIFrameNum: Int = 0,
    var requestIFrameNum: Int = 0,

    var transferEnable: Boolean = false,
)
