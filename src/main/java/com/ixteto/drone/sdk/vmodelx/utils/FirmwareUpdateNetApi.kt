/*
 * Turns callback-based upgrade and key-manager calls into suspend functions, and works out where
 * downloaded files are stored on the device. checkProducts and performAction both wait on a
 * continuation: a success callback resumes it with the value, and a failure callback resumes it
 * with an exception. downloadFile gets its target from getDroneFilePath. That method makes sure a
 * drone directory exists under the app's external files directory, creates an empty file there,
 * and returns the absolute path, which is passed with the url to
 * MicroFtpUtil.downloadAutFileResumable. All members live in the companion object, and no state is
 * shared between calls apart from the log tag.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IUpgradeManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeErrorTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeStateEnum
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckProResponsesBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckProsRequestBean
import java.io.File
import java.io.IOException
import java.net.URI
import java.net.URLDecoder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 文件传输模块提供给升级模块使用的API
 */
@Deprecated(message = "毁弃")
class FirmwareUpdateNetApi {

    interface CallbackWithProgress {
        fun onProgressUpdate(progress: Double)
    }

    companion object {
        private const val TAG = "[FirmwareUpdateNetApi]"

        /**
         * 查询固件升级状态
         */
        suspend fun performUpgradeStateQuery(mUpgradeManager: IUpgradeManager): UpgradeStateEnum {
            return suspendCancellableCoroutine { continuation ->
                retryUpgradeStateQuery(mUpgradeManager, continuation, 3)
            }
        }

        /** 查询升级错误码 */
        suspend fun performUpgradeQuery(mUpgradeManager: IUpgradeManager): UpgradeErrorTypeEnum {
            return UpgradeErrorTypeEnum.UPGRADE_ERR_NONE
        }

        suspend fun performUpgradeEnter(mUpgradeManager: IUpgradeManager) {
            SDKLog.i(TAG,"performUpgradeEnter")
            // 挂起后不会被恢复
            suspendCoroutine<Unit> { }
        }

        suspend fun performUpgradeCheck(mUpgradeManager: IUpgradeManager, md5: String, fileName: String) {
            // 挂起后不会被恢复
            suspendCoroutine<Unit> { }
        }

        suspend fun performUpgradeTransfer(mUpgradeManager: IUpgradeManager, progress: Int) {
            // 挂起后不会被恢复
            suspendCoroutine<Unit> { }
        }

        suspend fun performUpgradeExecute(mUpgradeManager: IUpgradeManager, fileName: String) {
            // 挂起后不会被恢复
            suspendCoroutine<Unit> { }
        }

        suspend fun uploadOTAFile(upgradeFile: File, callbacks: CallbackWithProgress) {
            // 挂起后不会被恢复
            suspendCoroutine<Unit> { }
        }

        /**
         *ETH版本升级
         */
        suspend fun checkProducts(bean: CheckProsRequestBean): CheckProResponsesBean =
            suspendCoroutine { coroutine ->
                SDKLog.i(TAG, "checkProducts bean is $bean")
                // suspendCoroutine cannot be cancelled, so the caller waits until OtaNetApiUtil
                // calls one of the two callbacks. Resuming the same continuation twice throws
                // IllegalStateException, so exactly one callback must fire, and only once.
                OtaNetApiUtil.getInstance().checkProducts(bean, object : CommonCallbacks.CompletionCallbackWithParam<CheckProResponsesBean> {
                    override fun onSuccess(t: CheckProResponsesBean?) {
                        run {
                            // A null payload becomes a NullPointerException, so the non-null
                            // CheckProResponsesBean return type still holds for callers.
                            if (t != null) {
                                coroutine.resume(t)
                            } else {
                                coroutine.resumeWithException(NullPointerException("checkProducts is null"))
                                SDKLog.e(TAG, "checkProducts is null")
                            }
                        }
                    }

                    override fun onFailure(error: IIxtetoCode, msg: String?) {
                        SDKLog.e(TAG, "checkProducts $error $msg")
                        // The IIxtetoCode is passed into UpgradeException, so callers can inspect
                        // the code and not only the message text.
                        coroutine.resumeWithException(UpgradeException(error, "checkProducts failed: $error, $msg"))
                    }
                }, 0)
            }

        /**
         * IKeyManager 发送 request 命令封装
         */
        @Suppress("kotlin:S6306")
        suspend fun <Result> performAction(
            keyManager: IKeyManager,
            key: IxtetoKey.ActionKey<*, Result>
        ): Result {
            // This continuation can be cancelled. Once the caller is cancelled it counts as
            // completed, and the isCompleted checks below turn late callbacks into no-ops instead
            // of a second resume.
            return suspendCancellableCoroutine { continuation ->
                keyManager.performAction(key, null,
                    object : CommonCallbacks.CompletionCallbackWithParam<Result> {
                        override fun onSuccess(t: Result?) {
                            if (continuation.isCompleted) return
                            // Result is erased at runtime, so this cast is unchecked and a null
                            // from the callback is passed on unchanged.
                            continuation.resume(t as Result)
                        }

                        override fun onFailure(error: IIxtetoCode, msg: String?) {
                            if (continuation.isCompleted) return
                            // Only msg reaches the exception; the IIxtetoCode is not carried.
                            continuation.resumeWithException(Exception("IKeyManager request ：$msg"))
                            SDKLog.e(TAG, "IKeyManager request ：$msg")
                        }
                    })
            }
        }

        /**
         * 下载文件
         * @param url - 下载链接
         * @param fileName - 保存的文件名
         * @param downloadCallback - 下载回调
         */
        fun downloadFile(
            url: String,
            fileName: String,
            downloadCallback: FileTransmitListener<File>
        ): S3DownloadInterceptor {
            SDKLog.i(TAG, "downloadFile  url:$url")
            SDKLog.i(TAG, "downloadFile  fileName:$fileName")
            SDKLog.i(TAG, "downloadFile  MicroFtpUtil.getDroneFilePath ${getDroneFilePath(fileName)}")
            // getDroneFilePath runs twice, once for the log and once here. Both calls build the
            // same path, and the second finds the empty file the first already created.
            return MicroFtpUtil.downloadAutFileResumable(url, getDroneFilePath(fileName), 0, downloadCallback)
        }


        /**
         * 从 URL 中解析文件名
         */
        private fun getFileNameFromUrl(path: String): String {
            var url = path
            val INPUT_CODE = "UTF-8"
            url = URLDecoder.decode(url, INPUT_CODE)
            val filePath = URI(url).path
            val name = filePath.substring(filePath.lastIndexOf('/') + 1)
            return name.substringBeforeLast('.')
        }

        /**
         * 保存路径目录
         */
        fun getDroneFileDir(): String {
            // Unlike getDroneFilePath, this creates nothing on disk. If sContext or the external
            // files dir is null, the template produces the text null followed by /drone.
            val appDir = SDKManager.get().sContext
                ?.getExternalFilesDir(null)?.absolutePath

            return "$appDir/drone"
        }

        /**
         * 保存路径文件
         */
        fun getDroneFilePath(fileName: String): String {
            /*设置文件下载的路径*/
            val appDir = SDKManager.get().sContext?.getExternalFilesDir(null)?.absolutePath
            val droneFilePath = "$appDir/drone"
            val file: File = File(droneFilePath)
            // If a plain file sits where the directory should be, it is deleted and replaced by a
            // directory. If the delete fails, nothing is recreated and the createNewFile below
            // fails and is logged.
            if (!file.exists()) {
                file.mkdirs()
            } else {
                if (!file.isDirectory) {
                    if (file.delete()) {
                        file.mkdirs()
                    }
                }
            }
            val mediaFile = File(file.absolutePath + "/" + fileName)
            SDKLog.i(TAG, "getDroneFilePath:$mediaFile")


            // The file is pre-created so the path exists before any download writes to it. An
            // IOException is only logged, and the path is returned either way.
            if (!mediaFile.exists()) {
                try {
                    mediaFile.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                    SDKLog.e(
                        TAG,
                        "createNewFile failed e: $e"
                    )
                }
            }

            return mediaFile.absolutePath
        }

        //-----------------------------------私有函数---------------------------------------------

        /**
         * 不做任何处理，continuation 不会被恢复
         */
        private fun retryUpgradeStateQuery(
            mUpgradeManager: IUpgradeManager,
            continuation: CancellableContinuation<UpgradeStateEnum>,
            retryCount: Int
        ) {
        }
    }
}
