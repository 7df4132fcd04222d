/*
 * Builds a DeviceSysLog for the drone's real-time logs by asking DeviceLogNetApiUtil for the
 * serial number and device kind, then scanning the folder LogFCS/<serial> under external storage.
 * Each sub folder becomes one power-on log holding a single REALTIME module named RealTime.zip,
 * sized by manager.getFolderSize. A null query result fails the callback with
 * DEVICE_LOG_PACK_QUERY; otherwise onSuccess is called, with an empty power log list when the
 * folder is missing or holds no sub folders.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.os.Environment
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysLog
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysLogModule
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysOncePowerLog
import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogEnum
import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogTypeEnum
import com.ixteto.drone.sdk.vmodelx.utils.DeviceLogNetApiUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.queryLogRealTimeInfoListCoroutine(
    callback: CommonCallbacks.CompletionCallbackWithParam<DeviceSysLog>, manager: DeviceLogManager,
) {
    val bean = async { DeviceLogNetApiUtil.queryRealTimeLog() }.await()
    if (null == bean) {
        callback.onFailure(IxtetoStatusCode.DEVICE_LOG_PACK_QUERY)
        return
    }
    var deviceSysLog = DeviceSysLog(DeviceLogTypeEnum.DRONE, bean.serialNum, emptyList(), bean.deviceType)
    val oncePowerList = arrayListOf<DeviceSysOncePowerLog>()
    val sdCardDir = Environment.getExternalStorageDirectory()
    val sdPath = "${sdCardDir?.absolutePath}/LogFCS/${bean.serialNum}"
    val frObj = File(sdPath)
    if (frObj.isDirectory) {
        // listFiles returns null when the directory cannot be read, in which case no sessions are
        // added.
        val f = frObj.listFiles()
        f?.run {
            // Each sub folder is one power-on session, numbered from 1
            for ((index, childFolder) in this.withIndex()) {
                if (childFolder.isDirectory) {
                    // The folder's last-modified time is used as the session time for both the
                    // power log and its module.
                    val time = childFolder.lastModified()
                    val absolutePath = childFolder.absolutePath
                    val size = manager.getFolderSize(childFolder)
                    val oncePowerLog =
                        DeviceSysOncePowerLog(
                            deviceType = DeviceLogTypeEnum.DRONE, sn = bean.serialNum, index = index + 1, time = time, emptyList()
                        )
                    val logFileList = arrayListOf<DeviceSysLogModule>()
                    val logFile = DeviceSysLogModule(
                        DeviceLogTypeEnum.DRONE,
                        bean.serialNum,
                        index = index + 1,
                        DeviceLogEnum.REALTIME,
                        time = time,
                        size = size.toInt(),
                        name = "RealTime.zip",
                        absolutePath = absolutePath
                    )
                    logFileList.add(logFile)
                    oncePowerLog.moduleList = logFileList
                    oncePowerList.add(oncePowerLog)
                }
            }
        }
    }
    deviceSysLog.powerLogList = oncePowerList
    callback.onSuccess(deviceSysLog)
}
