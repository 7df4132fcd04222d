// Stand-in for the drone SDK's OtaMicroFtp: sends an upgrade package to a device's file service
// (the same request the in-tree FileServiceManager makes for its uploads). Without that device
// the listener hears DEVICE_DISCONNECTED.
package com.ixteto.drone.sdk.vmodelx.utils

import com.ixteto.drone.sdk.http.Headers
import com.ixteto.drone.sdk.http.RequestFactory
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.FileUploadProgressListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileConstants
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTypeEnum
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

object OtaMicroFtp {

    @Volatile
    private var uploadCall: Call? = null

    @JvmStatic
    fun uploadOTAFile(
        deviceId: Int,
        file: File,
        desPath: String,
        fileType: FileTypeEnum,
        listener: FileTransmitListener<String>,
    ) {
        val baseUrl = DeviceManager.get().getDroneDeviceById(deviceId)?.getFileBaseUrl()
        if (baseUrl.isNullOrEmpty()) {
            listener.onFailed(IxtetoStatusCode.DEVICE_DISCONNECTED, "no device $deviceId")
            return
        }
        val uploadPath = "$desPath${file.name}"
        val headers = Headers()
        headers.put("Connection", "close")
        headers.put("Content-Type", "application/octet-stream")
        headers.put(FileConstants.IXTETO_FTP_PATH, uploadPath)
        headers.put(FileConstants.CONTENT_LENGTH, file.length().toString())
        headers.put(FileConstants.IXTETO_MAGIC_MSG, String.format("FileName=%s&FileType=%s", uploadPath, fileType.value))
        val body = ProgressRequestBody(file, "application/octet-stream", FileUploadProgressListener(listener, fileType), 0L)
        val request = Request.Builder().url(baseUrl + FileConstants.FILE_UPLOAD_PATH)
            .post(body).headers(RequestFactory.generateHeaders(headers)).build()
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .retryOnConnectionFailure(false)
            .build()
        try {
            val call = client.newCall(request)
            uploadCall = call
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (call.isCanceled()) return
                    listener.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, e.message ?: "")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        if (it.isSuccessful) listener.onSuccess(it.body?.string() ?: "")
                        else listener.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, it.message)
                    }
                }
            })
        } catch (e: Exception) {
            listener.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, e.message ?: "")
        }
    }

    /** Cancels the upload in progress, if any; its listener is not told. */
    @JvmStatic
    fun cancelOTAUpload() {
        uploadCall?.cancel()
        uploadCall = null
    }
}
