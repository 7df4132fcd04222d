// Stand-in for the drone SDK's camera capability table CameraXL (parsed by Gson from the camera's ability JSON).
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

class CameraXL(val gimbal: GimbalXL? = null) {
    /** One gimbal's lenses; the table spells its version key both ways. */
    class GimbalXL(
        val version: String? = null,
        val verion: String? = null,
        val zoom: LenModel? = null,
        val thermal: LenModel? = null,
        val wideAngle: LenModel? = null,
        val teleZoom: LenModel? = null,
        val teleThermal: LenModel? = null,
        val nightVision: LenModel? = null,
    )
}
