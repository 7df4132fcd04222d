// Stand-in for the drone SDK's gimbal table Gimbal (Gimbal.json: gimbal type to its lenses' ids).
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

class Gimbal(val gimbals: MutableMap<String, Any?>? = null) {
    class XLCommon(
        val zoom: Int = 0,
        val thermal: Int = 0,
        val wideAngle: Int = 0,
        val visible: Int = 0,
        val telephoto: Int = 0,
        val nightVision: Int = 0,
        val teleZoom: Int = 0,
        val teleThermal: Int = 0,
    )
}
