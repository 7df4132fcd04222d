// Stand-in for the drone SDK's photo size PhotoResolution (pixels).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class PhotoResolution(val width: Int, val height: Int)
