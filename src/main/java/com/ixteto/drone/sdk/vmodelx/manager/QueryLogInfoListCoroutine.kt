/*
 * Builds a DeviceSysLog for one device serial by querying its power-on list, then querying each
 * power-on entry for its log packs, and hands the result to the callback's onSuccess. Each
 * power-on entry becomes a DeviceSysOncePowerLog whose modules come from the pack list, falling
 * back to a single POWERON module. The result is null when the first response or its deviceType is
 * null, and onSuccess is still called with it.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysLog
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysLogModule
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysOncePowerLog
import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogEnum
import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogTypeEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.queryLogInfoListCoroutine(
    callback: CommonCallbacks.CompletionCallbackWithParam<DeviceSysLog>,
    sn: String,
    deviceType: DeviceLogTypeEnum
) {
    // Both requests run one after another, because each async is awaited at once; response may be null.
    val response =
        async { queryLogInfoListResponse(sn, deviceType) }.await()
    var list: DeviceSysLog? = null
    // The root object takes its device kind from the response rather than from the deviceType
    // argument, so without one no object is made.
    if (null != response?.deviceType && null != response) {
        list = DeviceSysLog(deviceType, sn, emptyList(), response.deviceType)
    }
    val powerLogs = arrayListOf<DeviceSysOncePowerLog>()
    // Entries are handled in list order; the loop index is discarded because each entry carries
    // its own index.
    for ((_, bean) in (response?.params?.poweronlist
        ?: emptyList()).withIndex()) {
        val oncePowerLog = DeviceSysOncePowerLog(deviceType, sn, index = bean.index, time = bean.time, emptyList())
        val oncePowerList = arrayListOf<DeviceSysLogModule>()
        val downloadResponse =
            async { queryPowerOnLogInfo(bean, deviceType) }.await()
        downloadResponse?.params?.packlist?.run {
            for (queryPack in this) {
                // Each pack's model string is mapped through DeviceLogEnum.findEnum, and module
                // size is set to 0 since no size is read here.
                val modelEnum = DeviceLogEnum.findEnum(queryPack.model)
                oncePowerList.add(
                    DeviceSysLogModule(
                        deviceType, sn, index = bean.index, modelEnum, time = bean.time, 0
                    )
                )
            }
        }
        oncePowerList.let {
            // Every power-on entry gets at least one module
            if (it.size == 0) {
                oncePowerList.add(
                    DeviceSysLogModule(
                        deviceType, sn, index = bean.index, DeviceLogEnum.POWERON, time = bean.time, 0
                    )
                )
            }
            oncePowerLog.moduleList = it
            powerLogs.add(oncePowerLog)
        }
    }
    // Power logs are gathered even when list is null, but are then not delivered.
    list?.let {
        it.powerLogList = powerLogs
    }
    callback.onSuccess(list)
}
