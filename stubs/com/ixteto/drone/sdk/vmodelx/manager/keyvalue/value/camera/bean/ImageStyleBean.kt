// Stand-in for the drone SDK's camera value ImageStyleBean (fields as its converter maps them to and from CameraMessage).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ImageStyleEnum

data class ImageStyleBean(
    var style: ImageStyleEnum = ImageStyleEnum.UNKNOWN,
    var sharpness: Int = 0,
    var contrast: Int = 0,
    var saturation: Int = 0,
    var hue: Int = 0,
    var brightness: Int = 0,
)
