/*
 * Callback delivering each reported UAV key frame as a UAVKeyFrameInfoBean.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.UAVKeyFrameInfoBean

interface KeyFrameListener {

    fun onDataReport(bean: UAVKeyFrameInfoBean)
}
