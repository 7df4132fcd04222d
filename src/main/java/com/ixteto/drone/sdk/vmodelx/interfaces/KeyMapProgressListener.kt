/*
 * Callback receiving map progress reports for a mission, each as a UAVKeyMapProgressBean.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.UAVKeyMapProgressBean

interface KeyMapProgressListener {

    fun onMapProgress(bean: UAVKeyMapProgressBean)
}
