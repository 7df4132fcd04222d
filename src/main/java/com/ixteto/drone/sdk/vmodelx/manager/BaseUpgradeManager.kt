/*
 * Downloads a firmware file and starts an OTA upgrade, both through the OTAFirmwareUpgradeManager
 * singleton. downloadFile adapts that manager's FileTransmitListener to three plain lambdas.
 * upgrade wraps one file into an upgrade model and runs the upgrade on a background IO coroutine.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeClientTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.OTAUpgradeModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Deprecated("Use #UpgradeManager")
open class BaseUpgradeManager {

    private val TAG = "BaseUpgradeManager"
    /**
     * Backs upgrade so the upgrade call runs off the caller's thread. upgrade returns before the
     * upgrade finishes.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    fun downloadFile(
        url: String,
        onSuccess: (File) -> Unit,
        onFail: (String) -> Unit,
        onProgress: (Int) -> Unit
    ) {
       SDKLog.i(TAG, "[downloadFile] url:$url")
        OTAFirmwareUpgradeManager.getInstance().downLoadProductFile(url, object : FileTransmitListener<File> {
            // A success callback with a null file is reported through onFail with the message
            // "file is null".
            override fun onSuccess(t: File?) {
                t?.let {
                   SDKLog.i(TAG, "[downloadFile] onSuccess")
                    onSuccess.invoke(it)
                } ?: let {
                   SDKLog.i(TAG, "[downloadFile] onSuccess, file is null")
                    onFail.invoke("file is null")
                }
            }

            override fun onProgress(
                downloadedLength: Long,
                totalLength: Long,
                netSpeed: Long
            ) {
               SDKLog.i(TAG, "[downloadFile] onProgress downloadedLength:$downloadedLength, totalLength:$totalLength, speed:$netSpeed")

                // Percentage truncated toward zero, for example 512 of 2048 bytes gives 25. A
                // totalLength of 0 makes the double division infinite or NaN, which toInt turns
                // into Int.MAX_VALUE or 0.
                val progress =
                    (downloadedLength.toDouble().times(1.0) / totalLength.times(1.0) * 100).toInt()
                onProgress.invoke(progress)
            }

            // The error code is dropped; only the message reaches onFail, with null turned into an
            // empty string.
            override fun onFailed(code: IIxtetoCode, msg: String?) {
               SDKLog.i(TAG, "[downloadFile] onFailed msg:$msg")
                onFail.invoke(msg ?: "")
            }
        })
    }

    fun upgrade(clientType: UpgradeClientTypeEnum, file: File) {
       SDKLog.i(TAG, "[startUpgrade] clientType:$clientType, file:${file.name}")
        val uploadModel = OTAUpgradeModel(clientType, file)
        // Exceptions from the upgrade are caught and logged here and are never passed back to the
        // caller.
        coroutineScope.launch {
            try {
                OTAFirmwareUpgradeManager.getInstance().startFirmwareUpgrade(arrayOf(uploadModel))
            } catch (e: Exception) {
                e.printStackTrace()
                SDKLog.e(TAG, "[startUpgrade] upgrade error:${e.message}, clientType:$clientType")
            }
        }
    }

}
