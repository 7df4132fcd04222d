/*
 * Holds one camera id with its optional professional parameters, defaulting to 0 and null so it
 * can be built with no arguments.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ProfessionalParamInfoBean

data class SystemInitCameraSpecialDataBean(
        var cameraId: Int = 0,
        var cameraSpecialParameters: ProfessionalParamInfoBean? = null
)
