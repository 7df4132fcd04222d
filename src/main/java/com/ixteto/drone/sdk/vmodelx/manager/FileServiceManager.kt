/*
 * Moves files between the app and a drone device over HTTP, using OkHttp directly for uploads and
 * the resumable download and going through OkHttpManager for other downloads, folder queries and
 * deletes. The two public upload entry points each pick a remote folder and hand off to
 * uploadFile. uploadFile builds a one-off client whose timeouts grow with file size and posts the
 * raw file bytes, with the remote path carried in headers. Mission-type uploads share the
 * mMissionUploadCall field, so a newer mission upload or cancelMissionUpload makes the older
 * call's callbacks return without reporting. The resumable download builds its own client around a
 * process-wide disk cache and returns the interceptor it installs.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.http.Headers
import com.ixteto.drone.sdk.http.OkHttpManager
import com.ixteto.drone.sdk.http.ProgressCallBack
import com.ixteto.drone.sdk.http.RequestFactory
import com.ixteto.drone.sdk.http.ResponseCallBack
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.module.fileservice.DeleteFileListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileConstants
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FolderQueryListener
import com.ixteto.drone.sdk.vmodelx.utils.ProgressRequestBody
import com.ixteto.drone.sdk.vmodelx.utils.S3DownloadInterceptor
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * 文件服务
 */
class FileServiceManager constructor(private val droneDevice: IIxtetoDroneDevice) {

    /**
     * Holds only the latest mission-type upload call. cancelMissionUpload sets it to null, and the
     * upload callbacks stay silent unless the field still holds their own call.
     */
    private var mMissionUploadCall: Call? = null

    /**
     * Nine zone and mission types post to the device's mission upload URL. Every other type posts
     * to the file base URL plus the upload path, so the folder prefix chosen by the caller only
     * travels in a header.
     */
    private fun getServiceUrl(fileType: FileTypeEnum): String {
        return if (fileType == FileTypeEnum.MISSION
            || fileType == FileTypeEnum.FIXED_NO_FLY_ZONE
            || fileType == FileTypeEnum.FLY_ZONE
            || fileType == FileTypeEnum.AUTHORIZED_ZONE
            || fileType == FileTypeEnum.ELECTRIC_BARRIER
            || fileType == FileTypeEnum.MISSION_KMZ
            || fileType == FileTypeEnum.TEMP_NO_FLY_ZONE
            || fileType == FileTypeEnum.ELEVATION
            || fileType == FileTypeEnum.TEMP_MISSION) {
            droneDevice.getMissionUploadUrl()
        } else {
            droneDevice.getFileBaseUrl() + FileConstants.FILE_UPLOAD_PATH
        }
    }

    /**
     * Only these three types count as missions: they trigger the speed-mode switch, are tracked in
     * mMissionUploadCall and omit the magic-message header in uploadFile.
     */
    private fun isMissionType(fileType: FileTypeEnum): Boolean {
        return fileType == FileTypeEnum.MISSION
                || fileType == FileTypeEnum.TEMP_MISSION
                || fileType == FileTypeEnum.MISSION_KMZ
    }

    /**
     * Any pending mission call is cancelled first, whatever type is passed. Mission types upload
     * only once SpeedModeManager runs its callback, while other types upload at once. Every type
     * uses the "/mission/" folder.
     */
    internal fun uploadMissionFile(
        file: File,
        fileType: FileTypeEnum,
        listener: FileTransmitListener<String>
    ) {
        mMissionUploadCall?.cancel()
        if (isMissionType(fileType)) {
            SpeedModeManager.changeToSuperHighUpload(droneDevice, 2) {
                uploadFile(file, "/mission/", fileType, listener)
            }
        } else {
            uploadFile(file, "/mission/", fileType, listener)
        }
    }

    /**
     * Maps each of six zone types to its own folder. Any other type fails synchronously with
     * "error fileType" and sends no request.
     */
    fun uploadNoFlyZoneFile(file: File, fileType: FileTypeEnum, listener: FileTransmitListener<String>) {
        val uploadPath = when (fileType) {
            FileTypeEnum.FIXED_NO_FLY_ZONE -> "/microftp/fixedNoFlyZone/"
            FileTypeEnum.TEMP_NO_FLY_ZONE -> "/microftp/tempNoFlyZone/"
            FileTypeEnum.AUTHORIZED_ZONE -> "/microftp/authorizedZone/"
            FileTypeEnum.ELECTRIC_BARRIER -> "/microftp/electricBarrier/"
            FileTypeEnum.FLY_ZONE -> "/microftp/flyZone/"
            FileTypeEnum.ELEVATION -> "/microftp/elevation/"
            else -> null
        }
        if (uploadPath != null) {
            uploadFile(file, uploadPath, fileType, listener)
        } else {
            listener.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, "error fileType")
        }
    }

    /**
     * Clearing the field is what silences the cancelled call: both upload callbacks compare the
     * field with their own call and return early when they differ.
     */
    internal fun cancelMissionUpload() {
        mMissionUploadCall?.cancel()
        mMissionUploadCall = null
        SDKLog.i(TAG, "$CLASS_NAME cancelMissionUpload")
    }

    private fun uploadFile(
        file: File,
        desPath: String,
        fileType: FileTypeEnum,
        listener: FileTransmitListener<String>
    ) {
        // Size in MiB picks a multiplier for all three timeouts. For example, 3,145,728 bytes
        // gives 3.0, which selects 3 and yields 90 seconds. A 12 MiB file selects 8 and yields 240
        // seconds.
        val size = file.length() / 1024f / 1024f
        val time: Int = when {
            size <= 2 -> 2
            size > 2 && size <= 5 -> 3
            size > 5 && size <= 10 -> 5
            else -> 8
        }
        SDKLog.i(TAG, "[uploadFile] fileLength=${file.length()}  size = $size, times $time")
        // A new client is built for each upload. It keeps zero idle connections and, together with
        // the "Connection: close" header, reuses no socket. Retries are off, so a dropped
        // connection is reported once rather than silently resent.
        val okHttpClient = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(0, 30, TimeUnit.SECONDS))
            .readTimeout(time * 30L, TimeUnit.SECONDS)
            .writeTimeout(time * 30L, TimeUnit.SECONDS)
            .connectTimeout(time * 30L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()

        val filePath = getServiceUrl(fileType)
        // Remote target is the folder plus the local file name, e.g. "/microftp/flyZone/" and
        // "a.bin" give "/microftp/flyZone/a.bin".
        val uploadPath = "$desPath${file.name}"
        val headers = Headers()
        headers.put("Connection", "close")
        headers.put("Content-Type", "application/octet-stream")
        headers.put(FileConstants.IXTETO_FTP_PATH, uploadPath)
        headers.put(FileConstants.CONTENT_LENGTH, file.length().toString())
        // Non-mission uploads also describe themselves as "FileName=<uploadPath>&FileType=<type
        // value>".
        if (!isMissionType(fileType)) {
            headers.put(FileConstants.IXTETO_MAGIC_MSG, String.format("FileName=%s&FileType=%s", uploadPath, fileType.value))
        }
        SDKLog.i(TAG, "[uploadFile][FileType]=$fileType path=$desPath filePath=${file.absolutePath} uploadPath=${filePath}")
        // Progress is reported through FileUploadProgressListener, which wraps the caller's
        // listener together with the file type.
        val requestFile =
            ProgressRequestBody(file, "application/octet-stream", FileUploadProgressListener(listener, fileType) , 0L)
        // Request.Builder.headers replaces every header added before it, so the multipart
        // Content-Type is dropped and the Headers map's octet-stream value is what gets sent.
        val request =
            Request.Builder().url(filePath)
                .addHeader("Content-Type","multipart/form-data")
                .post(requestFile).headers(
                    RequestFactory.generateHeaders(headers)
                ).build()
        try {
            val call = okHttpClient.newCall(request)
            // The field is set before enqueue so the callbacks can already compare against it when
            // they fire.
            if (isMissionType(fileType)) {
                mMissionUploadCall = call
            }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Identity comparison: a mission call that was cancelled, cleared or replaced
                    // by a newer upload reports nothing to the listener.
                    if (isMissionType(fileType) && mMissionUploadCall !== call) {
                        SDKLog.e(TAG, "$CLASS_NAME mission upload has canceled (onFailure)")
                        return
                    }
                    SDKLog.e(TAG, "$CLASS_NAME[uploadWithProgress][onFailure][FileType]=$fileType [e]=${e.message}")
                    listener.onFailed(
                        IxtetoStatusCode.FILE_UPLOAD_FAILED,
                        e.message ?: ""
                    )
                }
                override fun onResponse(call: Call, response: Response) {
                    if (isMissionType(fileType) && mMissionUploadCall !== call) {
                        SDKLog.e(TAG, "$CLASS_NAME mission upload has canceled(onResponse)")
                        // The ignored response is still closed so its connection and body are
                        // released.
                        response.close()
                        return
                    }
                    // Any non-2xx status is closed and reported with the HTTP reason phrase as the
                    // message.
                    if (!response.isSuccessful) {
                        SDKLog.e(TAG, "$CLASS_NAME[uploadFile][Failed] Unexpected code=$response")
                        response.close()
                        listener.onFailed(
                            IxtetoStatusCode.FILE_UPLOAD_FAILED,
                            response.message ?: ""
                        )
                    } else {
                        SDKLog.i(TAG, "$CLASS_NAME[uploadFile][onSuccess][FileType]=$fileType [data]=$response")
                        // The body is read fully on OkHttp's callback thread, and the raw server
                        // reply string is passed to onSuccess.
                        listener.onSuccess(response.body!!.string())
                    }

                }
            })
        } catch (e: Exception) {
            SDKLog.e(TAG, "$CLASS_NAME[uploadFile][Exception]=${e.message}")
            // The exception handler treats a mission upload whose field is already null as
            // cancelled and reports nothing. Any other case reaches the listener as
            // FILE_UPLOAD_FAILED.
            if (isMissionType(fileType) && mMissionUploadCall == null) {
                SDKLog.e(
                    TAG,
                    "$CLASS_NAME mission upload has canceled (Exception)"
                )
                return
            }
            listener.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, e.message ?: "")
            e.printStackTrace()
        }
    }

    /**
     * The source is a path relative to the device's file service, sent in the FTP path header. The
     * result is written to desPath, and FileDownloadCallBack adapts the result to the listener.
     */
    fun downloadFile(sourcePath: String, desPath: String, listener: FileTransmitListener<File>) {
        val headers = Headers()
        val url = droneDevice.getFileBaseUrl() + FileConstants.FILE_DOWNLOAD_PATH
        headers.put(FileConstants.IXTETO_FTP_PATH, sourcePath)
        OkHttpManager.getForLongTimeOut()
            .get(url, headers, desPath, FileDownloadCallBack(listener))
    }

    /**
     * Same endpoint as downloadFile, but the source goes in the absolute-path header. The inline
     * callback forwards progress with 0 as the third argument and maps the numeric failure code
     * through getIxtetoStatusCodeByResult.
     */
    fun downloadAbsoluteAutFile(
        sourcePath: String,
        desPath: String,
        listener: FileTransmitListener<File>
    ) {
        val url = droneDevice.getFileBaseUrl() + FileConstants.FILE_DOWNLOAD_PATH
        val headers = Headers()
        headers.put(FileConstants.IXTETO_ABSOLUTE_FTP_PATH, sourcePath)
        SDKLog.i(
            TAG,
            "$CLASS_NAME[downloadAbsoluteAutFile] url=$url  sourcePath=$sourcePath desPath=$desPath"
        )
        OkHttpManager.getForLongTimeOut()
            .get(url, headers, desPath, object : ProgressCallBack<File>() {
                override fun onSuccess(response: File) {
                    listener.onSuccess(response)
                }

                override fun Progress(sendLength: Long, totalLength: Long) {
                    listener.onProgress(sendLength, totalLength, 0)
                }

                override fun onFailure(code: Int, e: Throwable) {
                    listener.onFailed(
                        IxtetoStatusCode.getIxtetoStatusCodeByResult(code),
                        e.message ?: ""
                    )
                }
            })
    }

    /**
     * 下载相机能力文件
     */
    fun downloadCameraAbilityFile(
            sourcePath: String,
            desPath: String,
            listener: FileTransmitListener<File>
    ) {
        // Uses the device's separate camera-ability URL and sends the source path as an absolute
        // path.
        val url = droneDevice.getCameraAbilityUrl()
        val headers = Headers()
        headers.put(FileConstants.IXTETO_ABSOLUTE_FTP_PATH, sourcePath)
        SDKLog.i(
                TAG,
                "$CLASS_NAME[downloadCameraAbilityFile] url=$url  sourcePath=$sourcePath desPath=$desPath"
        )
        OkHttpManager.getForLongTimeOut()
                .get(url, headers, desPath, CameraAbilityDownloadCallBack(listener))
    }

    /**
     * 下载aut文件，不支持断点续传
     */
    fun downloadAutFile(
            sourcePath: String,
            desPath: String,
            listener: FileTransmitListener<File>
    ) {
        // sourcePath is used as the full request URL, and no extra headers are sent.
        OkHttpManager.getForLongTimeOut()
                .get(sourcePath, null, desPath, AutFileDownloadCallBack(listener))
    }

    /**
     * 下载aut文件，支持断点续传
     */
    fun downloadAutFileResumable(
        sourcePath: String?,
        desPath: String?,
        listener: FileTransmitListener<File>
    ): S3DownloadInterceptor {
        // The interceptor is created before the client and returned to the caller. desPath and the
        // listener go to both the interceptor and ResumableDownloadCallBack.
        var s3Interceptor: S3DownloadInterceptor = S3DownloadInterceptor(desPath, 0L, listener)
        // Each call builds a new client that shares one Cache on the "http-cache" directory. The
        // class lock keeps these builds from running at the same time.
        synchronized(FileServiceManager::class.java) {
            // The !! throws before any request is made if SDKManager has no context yet. That
            // error reaches the caller, not the listener.
            val context = SDKManager.get().sContext!!
            var cache: Cache? = null
            val cacheDirectory = File(context.cacheDir, "http-cache")
            val cacheSize = 100 * 1024 * 1024 // 100mb
            // The directory and 100 MiB size only matter on the first call, because later calls
            // reuse sCache.
            cache = sCache ?: Cache(cacheDirectory, cacheSize.toLong()).also { sCache = it }

            val builder = OkHttpClient.Builder()

            // Unlike uploadFile, this client retries on connection failure and allows up to 10
            // minutes for reads and writes.
            builder.retryOnConnectionFailure(true) //错误重连
            builder.connectTimeout(60000, TimeUnit.MILLISECONDS)
            builder.readTimeout(10, TimeUnit.MINUTES)
            builder.writeTimeout(10, TimeUnit.MINUTES)
            builder.cache(cache)
            builder.protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
            builder.connectionPool(ConnectionPool(20, 10, TimeUnit.SECONDS))
            builder.addInterceptor(s3Interceptor)
            val downLoadClient = builder.build()

            // A null sourcePath throws here, outside the try block, so it propagates to the
            // caller.
            val request = Request.Builder()
                .url(sourcePath!!)
                .build()
            try {
                val call = downLoadClient.newCall(request)
                call.enqueue(ResumableDownloadCallBack(listener, desPath))


            } catch (e: Exception) {
                SDKLog.d(TAG, " -----Exception onFailure: : ${e.message}")
                // Failures from newCall or enqueue are reported with the same FILE_UPLOAD_FAILED
                // code the uploads use.
                listener.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, e.message)
                e.printStackTrace()
            }
        }
        return s3Interceptor
    }

    /**
     * 查询文件夹下所有文件
     */
    fun queryFolder(path: String, listener: FolderQueryListener?) {
        queryFolderForRecord(droneDevice.getFileBaseUrl(), path, listener)
    }

    /**
     * Works against any base URL. The path is URL-encoded as UTF-8 with slashes put back, e.g.
     * "/DCIM/a b" becomes "/DCIM/a+b".
     */
    fun queryFolderForRecord(baseUrl: String, path: String, listener: FolderQueryListener?) {
        val url = baseUrl + FileConstants.FILE_QUERY_PATH
        val headers = Headers()
        headers.put(
            FileConstants.IXTETO_ABSOLUTE_FTP_PATH,
            URLEncoder.encode(path, "utf-8").replace("%2F", "/")
        )
        SDKLog.i("FileServiceManager", "[FileServiceManager] queryFolderForRecord url=${url} , path=${path}")
        OkHttpManager.get().get(url, headers, FolderQueryCallBack(listener))
    }

    /**
     * Encodes the path the same way as queryFolderForRecord. Success reaches the listener as code
     * 0 with the server reply, and failure passes the callback's code and the exception message.
     */
    @Throws(UnsupportedEncodingException::class)
    fun deleteFileForRecord(baseUrl: String, path: String, listener: DeleteFileListener?) {
        val url = baseUrl + FileConstants.FILE_DELETE_PATH
        val headers = Headers()
        headers.put(
            FileConstants.IXTETO_ABSOLUTE_FTP_PATH, URLEncoder.encode(
                path,
                "utf-8"
            ).replace("%2F", "/")
        )
        SDKLog.i("FileServiceManager", "[FileServiceManager] deleteFile url=${url} , path=${path}")
        OkHttpManager.get().get(
            url, headers, object : ResponseCallBack<String>() {
                override fun onSuccess(response: String) {
                    listener?.onResponse(0, response)
                    SDKLog.e("FileServiceManager", "[FileServiceManager] deleteFile onSuccess=$response")
                }

                override fun onFailure(code: Int, e: Throwable) {
                    listener?.onResponse(code, e.message)
                    SDKLog.e("FileServiceManager", "[FileServiceManager] deleteFile code=$code , e=$e")
                }
            }
        )
    }

    /**
     * 删除文件
     */
    fun deleteFile(path: String, listener: DeleteFileListener?) {
        // Unlike deleteFileForRecord, the path is sent unencoded in the relative FTP path header
        // against the device's own base URL.
        val url = droneDevice.getFileBaseUrl() + FileConstants.FILE_DELETE_PATH
        val headers = Headers()
        headers.put(FileConstants.IXTETO_FTP_PATH, path)
        OkHttpManager.get().get(url, headers, object : ResponseCallBack<String>() {
            override fun onSuccess(response: String) {
                listener?.onResponse(0, response)
            }

            override fun onFailure(code: Int, e: Throwable) {
                listener?.onResponse(code, e.message)
            }
        })
    }
    companion object {
        private const val TAG = "FileServiceManager"
        private const val CLASS_NAME = "[FileServiceManager]"
        /**
         * Shared by every instance in the process and only set inside the class-level lock in
         * downloadAutFileResumable.
         */
        private var sCache: Cache? = null

    }
}
