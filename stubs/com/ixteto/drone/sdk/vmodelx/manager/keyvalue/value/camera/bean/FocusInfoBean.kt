// Stand-in for the drone SDK's camera value FocusInfoBean (fields as its converter maps them to and from CameraMessage).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.AFLensFocusModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.FocusModeEnum

data class FocusInfoBean(
    var focusMode: FocusModeEnum = FocusModeEnum.UNKNOWN,
    var afLensFocusMode: AFLensFocusModeEnum = AFLensFocusModeEnum.UNKNOWN,
    var pointX: Int = 0,
    var pointY: Int = 0,
    var focusValue: Int = 0,
    var afAssist: Boolean = false,
    var mfAssist: Boolean = false,
)
