// Stand-in for the drone SDK's MicroFtpUtil: where downloaded upgrade packages are kept, and the
// resumable download itself (OkHttp with the in-tree S3DownloadInterceptor writing the file).
package com.ixteto.drone.sdk.vmodelx.utils

import android.content.Context
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.manager.ResumableDownloadCallBack
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

object MicroFtpUtil {

    /** Path of [fileName] in the app's "drone" folder (created if missing). */
    @JvmStatic
    fun getDroneFilePath(context: Context?, fileName: String): String =
        filePath(context, "drone", fileName)

    /** Path of [fileName] in the app's "app" folder (created if missing). */
    @JvmStatic
    fun getAppFilePath(fileName: String): String =
        filePath(SDKManager.get().sContext, "app", fileName)

    private fun filePath(context: Context?, folder: String, fileName: String): String {
        val dir = File(context?.getExternalFilesDir(null)?.absolutePath ?: context?.filesDir?.absolutePath, folder)
        if (!dir.isDirectory) dir.mkdirs()
        return File(dir, fileName).absolutePath
    }

    /**
     * Downloads [url] to [desPath], resuming after the bytes already there. [fileSize] > 0 is
     * reported as the total; otherwise the size comes from the response.
     */
    @JvmStatic
    fun downloadAutFileResumable(
        url: String,
        desPath: String,
        fileSize: Long?,
        listener: FileTransmitListener<File>,
    ): S3DownloadInterceptor {
        val interceptor = S3DownloadInterceptor(desPath, fileSize ?: 0L, listener)
        try {
            val client = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES)
                .addInterceptor(interceptor)
                .build()
            client.newCall(Request.Builder().url(url).build())
                .enqueue(ResumableDownloadCallBack(listener, desPath))
        } catch (e: Exception) {
            listener.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, e.message)
        }
        return interceptor
    }
}
