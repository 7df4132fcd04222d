/*
 * Passes a multi-pack log request straight to DeviceLogNetApiUtil.multiPackageLog and returns its
 * nullable result unchanged.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogMultiPackRequestBen
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogMultiPackRespondBen
import com.ixteto.drone.sdk.vmodelx.utils.DeviceLogNetApiUtil

suspend fun multiPackRespond(request:DeviceLogMultiPackRequestBen):DeviceLogMultiPackRespondBen?{
    return DeviceLogNetApiUtil.multiPackageLog(request)
}
