// Stand-in for the drone SDK's DeviceLogManager (the state its log query and download pieces share). With no drone
// attached no packed log can be fetched, so a download ends with DEVICE_LOG_FILE_TRANSFER_FAIR.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogMultiDownloadResponseBen
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysLogModule
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysOncePowerLog
import java.io.File
import java.util.Timer

class DeviceLogManager {
    /** Number of the drone's current pack task. */
    var taskNum = 0

    /** Set once packing has reached 100 %, so the download starts only once. */
    var packingComplete = false

    /** Polls the packing progress. */
    var timer = Timer()

    /** Bytes held by the files under [folder]. */
    fun getFolderSize(folder: File): Long = folder.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    fun downloadLogPower(
        powerLogs: List<DeviceSysOncePowerLog>,
        response: DeviceLogMultiDownloadResponseBen,
        callback: CommonCallbacks.DownLoadCallbackCompletionWithProgressAndFile<Double, DeviceSysLogModule>,
    ) {
        callback.onFailure(IxtetoStatusCode.DEVICE_LOG_FILE_TRANSFER_FAIR)
    }
}
