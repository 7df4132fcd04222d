/*
 * Wraps a device's log HTTP service as suspend functions that list, inspect, pack, download and
 * delete logs. Each call builds a URL from the shared ip and port at call time, sends the request
 * through OkHttpManager, and suspends in suspendCoroutine until the callback resumes it with a
 * Gson-parsed bean, with null, or with an exception. Call setIpAndPort before any request, because
 * every URL is built from the values held when the call starts. downloadLogFile keeps its request
 * in shared state, and cancelDownloadLogFile and isCancelDownloadLogFile act on that stored
 * request. Failure handling varies: the two list and info queries return null on transport errors,
 * while most others throw the error to the caller.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import com.ixteto.drone.sdk.http.BaseRequest
import com.ixteto.drone.sdk.http.Headers
import com.ixteto.drone.sdk.http.OkHttpManager
import com.ixteto.drone.sdk.http.ProgressCallBack
import com.ixteto.drone.sdk.http.ResponseCallBack
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogDeteteResponseBean
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogDownloadResponseBen
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogMultiDownloadResponseBen
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogMultiPackRequestBen
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogMultiPackRespondBen
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogPackResponseBean
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogQueryResponseBen
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogRealTimeResponseBean
import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileConstants
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Has no instance state; every member lives in the companion object, so the address, the Gson
 * instance and the download handle are shared by all callers in the process.
 */
class DeviceLogNetApiUtil {

    companion object {

        /**
         * Holds the most recent request started by downloadLogFile. Each new download replaces it,
         * so cancelling reaches only the latest transfer. It stays null until the first download.
         */
        private var currentDownloadRequest: BaseRequest? = null

        /**
         * The shared parser used by most callbacks; queryLogInfoList, queryLogInfo and
         * multiPackageLog's request serialisation create their own Gson instead.
         */
        val gson = Gson()

        const val TAG = "DeviceLogNetApiUtil"

        private const val CLASS_NAME: String = "[DeviceLogNetApiUtil]"

        /**
         * Defaults to the loopback address until setIpAndPort is called; both baseURL and
         * baseFileURL read it.
         */
        private var ip = "127.0.0.1"

        /**
         * Kept as a string and concatenated verbatim; only baseURL uses it.
         */
        private var port = "11080"

        private fun baseURL(): String {
            return "http://$ip:$port"
        }

        /**
         * Shares ip with baseURL but uses its own fixed port, so setIpAndPort's port has no effect
         * here.
         */
        private fun baseFileURL(): String {
            return "http://$ip:13083"
        }

        /**
         * Stores both values without validation; a malformed host or port only shows up later as a
         * request failure.
         */
        fun setIpAndPort(ip: String, port: String) {
            this.ip = ip
            this.port = port
        }

        /**
         * Maps the numeric result code carried in a device-log response to a status. Codes 0 to 6
         * each have their own entry, for example 5 gives DEVICE_LOG_FILE_STORAGE_NOT_ENOUGH; any
         * other value, including negatives, gives UNKNOWN.
         */
        fun getIxtetoStatusCodeByResult(code: Int): IxtetoStatusCode {
            return when (code) {
                0 -> IxtetoStatusCode.DEVICE_LOG_OPERATION_SUCESS
                1 -> IxtetoStatusCode.DEVICE_LOG_FILE_NOT_EXIST
                2 -> IxtetoStatusCode.DEVICE_LOG_PACK_FAIR
                3 -> IxtetoStatusCode.DEVICE_LOG_FILE_READ_FAIR
                4 -> IxtetoStatusCode.DEVICE_LOG_FILE_TRANSFER_FAIR
                5 -> IxtetoStatusCode.DEVICE_LOG_FILE_STORAGE_NOT_ENOUGH
                6 -> IxtetoStatusCode.DEVICE_LOG_TIME_OUT
                else -> IxtetoStatusCode.UNKNOWN
            }
        }

        /**
         * 查询日志列表
         */
        suspend fun queryLogInfoList(sn: String, deviceType: DeviceLogTypeEnum): DeviceLogQueryResponseBen? {
            // suspendCoroutine parks the caller until one callback resumes the continuation. Each
            // path below resumes it exactly once.
            return suspendCoroutine { continuation ->
                val header = Headers()
                // Only the product type selects the list; the sn parameter is not used in the URL.
                val queryUrl = "${baseURL()}${FileConstants.DEVICE_LOG_LIST_QUERY}?productType=${deviceType.value}"
                header.put("Content-Type", OkHttpManager.JSON_TYPE)
                SDKLog.i(TAG, "$CLASS_NAME[queryLogInfoList][queryUrl]" + queryUrl)
                OkHttpManager.get().get(queryUrl, header, object : ResponseCallBack<String>() {
                    override fun onSuccess(data: String) {
                        SDKLog.i(TAG, "$CLASS_NAME[queryLogInfoList][data] " + data)
                        try {
                            // A JsonSyntaxException is caught and becomes null. The caller
                            // therefore sees the same null for bad JSON as for a network failure.
                            val rawData = Gson().fromJson(data, DeviceLogQueryResponseBen::class.java)
                            SDKLog.i(TAG, "$CLASS_NAME" + "onSuccess " + rawData)
                            continuation.resume(rawData)
                        } catch (e: JsonSyntaxException) {
                            SDKLog.e(TAG, "$CLASS_NAME[queryLogInfoList][error]: " + e.message)
                            continuation.resume(null)
                        }
                    }

                    // A transport failure also resolves to null rather than an exception, so
                    // callers need no try/catch for this method.
                    override fun onFailure(code: Int, e: Throwable) {
                        SDKLog.e(TAG, "$CLASS_NAME[queryLogInfoList][errorCode]" + code + "[errorMsg]" + e.message + Thread.currentThread())
                        continuation.resume(null)
                    }
                })
            }
        }


        /**
         * 查询日志信息
         */
        suspend fun queryLogInfo(id: Int, deviceType: DeviceLogTypeEnum, moduleName: String?): DeviceLogDownloadResponseBen? {
            return suspendCoroutine { continuation ->
                val header = Headers()
                // Without a module name the query carries only seq and productType.
                var queryUrl = "${baseURL()}${FileConstants.DEVICE_LOG_INFO_QUERY}?seq=$id&productType=${deviceType.value}"
                if (moduleName != null) {
                    // With a module name, it is inserted as given between seq and productType.
                    queryUrl = "${baseURL()}${FileConstants.DEVICE_LOG_INFO_QUERY}?seq=$id&moduleName=$moduleName&productType=${deviceType.value}"
                }
                header.put("Content-Type", OkHttpManager.JSON_TYPE)
                SDKLog.i(TAG, "$CLASS_NAME[queryLogInfo][queryUrl]" + queryUrl)
                OkHttpManager.get().get(queryUrl, header, object : ResponseCallBack<String>() {
                    override fun onSuccess(data: String) {
                        SDKLog.i(TAG, "$CLASS_NAME[queryLogInfo][data] " + data + " , " + queryUrl)
                        try {
                            val rawData = Gson().fromJson(data, DeviceLogDownloadResponseBen::class.java)
                            SDKLog.i(TAG, "$CLASS_NAME" + "onSuccess " + rawData)
                            continuation.resume(rawData)
                        } catch (e: JsonSyntaxException) {
                            SDKLog.e(TAG, "$CLASS_NAME[queryLogInfo][error]: " + e.message)
                            continuation.resume(null)
                        }
                    }

                    override fun onFailure(code: Int, e: Throwable) {
                        // The URL is appended to the error log so the failing seq and module can
                        // be identified.
                        SDKLog.e(TAG, "$CLASS_NAME[queryLogInfo][errorCode]" + code + "[errorMsg]" + e.message + Thread.currentThread() + queryUrl)
                        continuation.resume(null)
                    }
                })
            }
        }

        /**
         *多文件查询
         */
        suspend fun queryMultiLogInfo(takNum: Int): DeviceLogMultiDownloadResponseBen? {
            // Unlike the GET queries, this sends a JSON POST body holding the task number.
            return suspendCoroutine { continuation ->
                val header = Headers()
                val queryUrl = baseURL() + FileConstants.DEVICE_LOG_MULTI_INFO_QUERY
                header.put("Content-Type", OkHttpManager.JSON_TYPE)

                val jsonObject: JSONObject = JSONObject()
                // If a put throws, the error is only printed, and the body sent below holds
                // whatever fields were added before the failure.
                try {
                    jsonObject.put("taskNum", takNum)
                    jsonObject.put("method", " MultiDown")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val jsonStr: String = jsonObject.toString()

                SDKLog.i(TAG, "$CLASS_NAME[queryMultiLogInfo][queryUrl]" + queryUrl + " [json] " + jsonStr)
                OkHttpManager.get()
                    .post(queryUrl, header, OkHttpManager.JSON_TYPE, jsonStr, object : ResponseCallBack<String>() {

                        override fun onSuccess(data: String) {
                            SDKLog.i(TAG, "$CLASS_NAME[queryMultiLogInfo][onSuccess data] " + data)
                            try {
                                // Bad JSON still becomes null; only transport failures throw.
                                val rawData = gson.fromJson(data, DeviceLogMultiDownloadResponseBen::class.java)
                                continuation.resume(rawData)
                            } catch (e: JsonSyntaxException) {
                                SDKLog.e(TAG, "$CLASS_NAME[queryMultiLogInfo][error]: " + e.message)
                                continuation.resume(null)
                            }
                        }

                        override fun onFailure(code: Int, e: Throwable) {
                            SDKLog.e(TAG, "$CLASS_NAME[queryMultiLogInfo][errorCode]" + code + "[errorMsg]" + e.message + Thread.currentThread())
                            // The transport error is rethrown into the suspended caller, so
                            // callers of this method and of the ones below must catch it.
                            continuation.resumeWithException(e)
                        }
                    })
            }
        }

        /**
         *多文件打包
         */
        suspend fun multiPackageLog(packRequest: DeviceLogMultiPackRequestBen): DeviceLogMultiPackRespondBen? {
            return suspendCoroutine { continuation ->
                val queryUrl = baseURL() + FileConstants.DEVICE_LOG_MULTI_PACK
                val header = Headers()
                header.put("Content-Type", OkHttpManager.JSON_TYPE)
                // The body is the request bean serialised by Gson, so the bean's field names form
                // the JSON keys the device receives.
                val jsonStr = Gson().toJson(packRequest)
                SDKLog.i(TAG, "$CLASS_NAME[multiPackageLog][queryUrl]" + queryUrl + " json " + jsonStr)
                OkHttpManager.get()
                    .post(queryUrl, header, OkHttpManager.JSON_TYPE, jsonStr, object : ResponseCallBack<String>() {

                        // The raw response is logged before parsing, so it is kept even when
                        // parsing fails.
                        override fun onSuccess(data: String) {
                            SDKLog.i(TAG, "$CLASS_NAME[multiPackageLog][onSuccess data]" + data)
                            try {
                                val rawData = gson.fromJson(data, DeviceLogMultiPackRespondBen::class.java)
                                continuation.resume(rawData)
                            } catch (e: JsonSyntaxException) {
                                SDKLog.e(TAG, "$CLASS_NAME[multiPackageLog][error]: " + e.message)
                                continuation.resume(null)
                            }
                        }

                        override fun onFailure(code: Int, e: Throwable) {
                            SDKLog.e(TAG, "$CLASS_NAME[multiPackageLog][errorCode]" + code + "[errorMsg]" + e.message + Thread.currentThread())
                            continuation.resumeWithException(e)
                        }

                    })
            }
        }

        /**
         * 实时日志查询
         */
        suspend fun queryRealTimeLog(): DeviceLogRealTimeResponseBean? {
            // Takes no parameters and builds a fixed endpoint on baseURL; the URL is not logged
            // before sending.
            return suspendCoroutine { continuation ->
                val queryUrl = baseURL() + FileConstants.DEVICE_LOG_REAL_TIME
                val header = Headers()
                header.put("Content-Type", OkHttpManager.JSON_TYPE)
                OkHttpManager.get().get(queryUrl, header, object : ResponseCallBack<String>() {
                    override fun onSuccess(data: String) {
                        SDKLog.i(TAG, "$CLASS_NAME[queryRealTimeLog][onSuccess data]" + data)
                        try {
                            val rawData = gson.fromJson(data, DeviceLogRealTimeResponseBean::class.java)
                            SDKLog.i(TAG, "$CLASS_NAME" + "onSuccess " + rawData)
                            continuation.resume(rawData)
                        } catch (e: JsonSyntaxException) {
                            SDKLog.e(TAG, "$CLASS_NAME[queryRealTimeLog][error]: " + e.message)
                            continuation.resume(null)
                        }
                    }

                    override fun onFailure(code: Int, e: Throwable) {
                        SDKLog.e(TAG, "$CLASS_NAME[queryRealTimeLog][errorCode]" + code + "[errorMsg]" + e.message + Thread.currentThread())
                        // Transport failure is thrown to the caller; a parse failure returns null.
                        continuation.resumeWithException(e)
                    }
                })
            }
        }

        /**
         * 日志打包
         */
        suspend fun packageLog(id: Int, moduleName: String?, deviceType: DeviceLogTypeEnum): DeviceLogPackResponseBean? {
            // The URL follows the same seq, optional moduleName and productType pattern as
            // queryLogInfo.
            return suspendCoroutine { continuation ->
                val header = Headers()
                //产品线
                var queryUrl = baseURL() + FileConstants.DEVICE_LOG_PACK + "?seq=" + id + "&productType=${deviceType.value}"
                if (moduleName != null) {
                    queryUrl = baseURL() + FileConstants.DEVICE_LOG_PACK + "?seq=" + id + "&moduleName=" + moduleName + "&productType=${deviceType.value}"
                }
                header.put("Content-Type", OkHttpManager.JSON_TYPE)
                SDKLog.i(TAG, "$CLASS_NAME[packageLog][queryUrl]" + queryUrl)
                // Uses a different client accessor from the plain queries, so this request runs
                // with that accessor's timeout settings.
                OkHttpManager.getForDeviceLogTimeOut().get(queryUrl, header, object : ResponseCallBack<String>() {
                    override fun onSuccess(data: String) {
                        SDKLog.i(TAG, "$CLASS_NAME[packageLog][onSuccess data]" + data)
                        try {
                            val rawData = gson.fromJson(data, DeviceLogPackResponseBean::class.java)
                            SDKLog.i(TAG, "$CLASS_NAME" + "onSuccess " + rawData)
                            continuation.resume(rawData)
                        } catch (e: JsonSyntaxException) {
                            SDKLog.e(TAG, "$CLASS_NAME[packageLog][error]: " + e.message)
                            continuation.resume(null)
                        }
                    }

                    override fun onFailure(code: Int, e: Throwable) {
                        SDKLog.e(TAG, "$CLASS_NAME[packageLog][errorCode]" + code + "[errorMsg]" + e.message + Thread.currentThread())
                        // Thrown to the caller, so a pack failure is not reported as a null
                        // result.
                        continuation.resumeWithException(e)
                    }
                })
            }
        }

        /**
         * 日志下载
         */
        suspend fun downloadLogFile(url: String, name: String, desPath: String, listener: FileTransmitListener<File?>): File? {
            // Reports progress and the result through the listener and also returns the file to
            // the suspended caller.
            return suspendCoroutine { continuation ->
                val header = Headers()
                val downloadUrl = "http://" + url + "/microftp/download"
                SDKLog.i(TAG, "$CLASS_NAME[downloadLogFile][Url=" + downloadUrl + "]")
                // The remote file name goes in a request header rather than in the URL.
                header.put(FileConstants.IXTETO_ABSOLUTE_FTP_PATH, name)
                // Stores the handle before the transfer finishes so that cancelDownloadLogFile can
                // reach it while the download is in progress.
                currentDownloadRequest = OkHttpManager.getForLongTimeOut()
                    .get<File>(downloadUrl, header, desPath, object : ProgressCallBack<File?>() {
                        override fun onSuccess(data: File?) {
                            SDKLog.i(TAG, "$CLASS_NAME[downloadLogFile][onSuccess response]" + data)
                            // The listener is notified before the coroutine resumes, so
                            // listener-side handling runs first.
                            listener.onSuccess(data)
                            if (data != null) {
                                continuation.resume(data)
                            }
                        }

                        // Failures reach the listener as a status code mapped from the transport
                        // code; the suspended caller then resumes with null.
                        override fun onFailure(code: Int, e: Throwable) {
                            SDKLog.e(TAG, "$CLASS_NAME[downloadLogFile][errorCode]" + code + "[errorMsg]" + e.message + Thread.currentThread())
                            listener.onFailed(IxtetoStatusCode.getIxtetoStatusCodeByResult(code), e.message)
                            continuation.resume(null)
                        }

                        override fun Progress(sendLength: Long, totalLength: Long) {
                            // Byte counts are passed straight through; the third argument is
                            // always 0.
                            listener.onProgress(sendLength, totalLength, 0)
                        }
                    })
            }
        }

        /**
         * 文件删除
         */
        suspend fun deleteLog(id: Int, moduleName: String?, deviceType: DeviceLogTypeEnum): DeviceLogDeteteResponseBean? {
            return suspendCoroutine { continuation ->
                val header = Headers()
                // The URL pattern is the same as for packageLog, pointing at the delete endpoint.
                var queryUrl = baseURL() + FileConstants.DEVICE_LOG_DELETE + "?seq=" + id + "&productType=${deviceType.value}"
                if (moduleName != null) {
                    queryUrl = baseURL() + FileConstants.DEVICE_LOG_DELETE + "?seq=" + id + "&moduleName=" + moduleName + "&productType=${deviceType.value}"
                }

                header.put("Content-Type", OkHttpManager.JSON_TYPE)
                SDKLog.i(TAG, "$CLASS_NAME[deleteLog][queryUrl]" + queryUrl)
                OkHttpManager.get().get(queryUrl, header, object : ResponseCallBack<String>() {
                    override fun onSuccess(data: String) {
                        SDKLog.i(TAG, "$CLASS_NAME[deleteLog][onSuccess data]" + data)
                        // Parsing uses the shared gson, and the bean is returned without checking
                        // its result code; callers can map that code with
                        // getIxtetoStatusCodeByResult.
                        val rawData = gson.fromJson(data, DeviceLogDeteteResponseBean::class.java)
                        SDKLog.i(TAG, "$CLASS_NAME[deleteLog][onSuccess bean]" + rawData)
                        continuation.resume(rawData)
                    }

                    override fun onFailure(code: Int, e: Throwable) {
                        SDKLog.e(TAG, "$CLASS_NAME[deleteLog][errorCode]" + code + "[errorMsg]" + e.message + Thread.currentThread())
                        // Transport failure is thrown to the caller, as in the pack and multi-file
                        // methods.
                        continuation.resumeWithException(e)
                    }
                })
            }
        }

        /**
         * Sets the cancelable flag first so that isCancelDownloadLogFile reports true, then
         * cancels. Does nothing if no download has started.
         */
        fun cancelDownloadLogFile() {
            currentDownloadRequest?.setCancelable(true)
            currentDownloadRequest?.cancel()
        }

        /**
         * Returns the cancelable flag of the stored request, not whether bytes are still flowing.
         * It returns false before any download, and it stays true for a cancelled request until a
         * new download replaces the stored reference.
         */
        fun isCancelDownloadLogFile(): Boolean {
            currentDownloadRequest?.let {
                return it.isCancelable()
            }
            return false
        }

    }

}
