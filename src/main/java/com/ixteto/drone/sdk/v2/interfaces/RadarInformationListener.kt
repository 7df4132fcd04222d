/*
 * Receives radar readings as old and new VisionRadarInfoBean lists, and either list may be null.
 */
package com.ixteto.drone.sdk.v2.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.bean.VisionRadarInfoBean

interface RadarInformationListener {

    fun onValueChange(
        oldValue: List<VisionRadarInfoBean>?,
        newValue: List<VisionRadarInfoBean>?
    )
}
