/*
 * Declares a deprecated firmware upgrade contract: callers register process-state listeners, query
 * products through checkProduct, download files through a returned interceptor and hand the models
 * to startFirmwareUpgrade.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.OTAUpgradeModel
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckResponseBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.ObservableMap
import com.ixteto.drone.sdk.vmodelx.utils.S3DownloadInterceptor
import com.ixteto.drone.sdk.vmodelx.utils.UpgradeException
import java.io.File

@Deprecated("废弃")
interface IOTAFirmwareUpgradeManager {

    @Throws(UpgradeException::class)
    suspend fun startFirmwareUpgrade(fileModels: Array<OTAUpgradeModel>)
    fun addListener(l: OTAFirmwareUpgradeProcessStateListener)
    fun removeListener(l: OTAFirmwareUpgradeProcessStateListener)
    /**
     * A non-null result is the handle that cancelDownLoad takes.
     */
    fun downLoadProductFile(
        url: String,
        downloadCallback: FileTransmitListener<File>
    ): S3DownloadInterceptor?

    fun cancelDownLoad(downloadInterceptor: S3DownloadInterceptor)

    suspend fun checkProduct(): ObservableMap<String, CheckResponseBean.Data>?
}
