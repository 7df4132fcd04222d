/*
 * Runs a device-log upload against a cloud log service, signing every API call with an HmacMD5
 * query string. The flow starts with init, which picks a China or abroad base URL. genSeqNo then
 * fetches a sequence result, logPrepare registers the log and returns an upload id, and uploadFile
 * or putLogFile PUT the bytes to a given URL. logConfirm or logCancel closes the upload. State
 * passes between steps through fields: mLogResult supplies msg_id, mLogPrepareResponseBean
 * supplies upload_id, and mLogCall holds the latest upload call so cancelLogUpload can stop it.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import android.content.res.Resources
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import androidx.core.os.ConfigurationCompat
import com.ixteto.drone.sdk.http.FormParams
import com.ixteto.drone.sdk.http.Headers
import com.ixteto.drone.sdk.http.OkHttpManager
import com.ixteto.drone.sdk.http.RequestFactory
import com.ixteto.drone.sdk.http.ResponseCallBack
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileConstants
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.log.LogCancelRequestBean
import com.ixteto.drone.sdk.vmodelx.module.log.LogConfirmRequestBean
import com.ixteto.drone.sdk.vmodelx.module.log.LogPrepareRequestBean
import com.ixteto.drone.sdk.vmodelx.module.log.LogPrepareResponseBean
import com.ixteto.drone.sdk.vmodelx.module.log.LogResultBaseBean
import com.ixteto.drone.sdk.vmodelx.module.log.LogResultBean
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

class LogNetApiUtil {
    private val TAG = "SystemUpgrade"
    private val CLASS_NAME = LogNetApiUtil::class.java.simpleName

    private val HMAC_MD5A_LGORITHM = "HmacMD5"
    private val SALT_LENGTH = 6
    /**
     * Stays null until one of the init overloads sets it; every request URL is built by string
     * concatenation onto it.
     */
    var baseURL: String? = null

    var appId = "YOUR_APP_ID"
    /**
     * Overwritten with a fresh random value by each generateQueryString call, so it always holds
     * the salt of the most recent signed request.
     */
    var salt = "YOUR_SALT"

    /**
     * Set by generateQueryString to epoch seconds as text, as a side effect of each signed
     * request.
     */
    var timestamp: String = ""
    /**
     * Key for the HmacMD5 signature; only its UTF-8 bytes are used.
     */
    var sKey = "YOUR_SECRET_KEY"

    /**
     * Filled by a successful genSeqNo; its result becomes msg_id for logPrepare, logConfirm and
     * logCancel.
     */
    private var mLogResult: LogResultBean? = null
    /**
     * Filled by every logPrepare response that parses, whether or not it reports success;
     * logConfirm and logCancel read upload_id from it.
     */
    private var mLogPrepareResponseBean: LogPrepareResponseBean? = null
    /**
     * Latest upload call from uploadFile or uploadWithProgress; a new upload replaces it, so
     * cancelLogUpload reaches only the newest call.
     */
    private var mLogCall: Call? = null

    private val RETRY_MAX_COUNTS = 5

    @Deprecated("no use, please use fun init(userCountryCode: String, registerCountryCode: String) instead")
    fun init(){
        // Runs only the first time; once baseURL is set, later calls leave it unchanged.
        if (baseURL == null) {
            // Despite the name, this reads the app context's locale language (for example "zh" or
            // "en"), not a country.
            val countryCode = SDKManager.get().sContext!!.resources.configuration.locale.language
            SDKLog.i(TAG, "countryCode is $countryCode")
            baseURL = if (!TextUtils.isEmpty(countryCode)) {
                // Substring checks, so any language text containing "cn", "CN" or "zh" selects the
                // China URL.
                if (countryCode.contains("cn") || countryCode.contains("CN") || countryCode.contains(
                        "zh"
                )
                ) {
                    getChinaUrl()
                } else {
                    getAbroadUrl()
                }
            } else {
                getChinaUrl()
            }
            // An empty language first picks the China URL above, then this block overrides it with
            // a choice based on the system locale's country.
            if (countryCode.isEmpty()) {
                baseURL = if (isChina(getSystemLocal())) {
                    getChinaUrl()
                } else {
                    getAbroadUrl()
                }
            }
            SDKLog.i(TAG, "baseURL is $baseURL")
        }
    }

    /**
     * Unlike the deprecated overload, this always recomputes baseURL, so calling it again switches
     * region.
     */
    fun init(userCountryCode: String, registerCountryCode: String) {
        val containsCNCountryCode = listOf("cn", "zh")
        val listOf = listOf(userCountryCode, registerCountryCode)
        // The China URL is chosen only when both codes, lowercased, are exactly "cn" or "zh". For
        // example ("CN", "zh") gives China, while ("cn", "us") gives abroad because "us" is not in
        // the list.
        baseURL = if (listOf.any { !containsCNCountryCode.contains(it.lowercase()) }) {
            getAbroadUrl()
        } else {
            getChinaUrl()
        }
        SDKLog.i(TAG, "baseURL is $baseURL")
    }

    private fun getChinaUrl(): String {
        // isBuildTypeRelease returns true, so this yields the production China address.
        return if (isBuildTypeRelease()) {
            FileConstants.LOG_PRO_CHINA_BASE_IP
        } else {
            FileConstants.LOG_DEV_CHINA_BASE_IP
        }
    }

    private fun getAbroadUrl(): String {
        // As with getChinaUrl, the release branch is taken, giving the production abroad address.
        return if (isBuildTypeRelease()) {
            FileConstants.LOG_PRO_ABROAD_BASE_IP
        } else {
            FileConstants.LOG_TEST_ABROAD_BASE_IP
        }
    }

    fun getSystemLocal(): Locale? {
        // Takes the first entry of the device-wide locale list from the system resources, not the
        // app's configuration.
        return ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
    }

    fun isChina(currentCountry: Locale?): Boolean {
        // The !! throws NullPointerException on a null locale, so callers must pass a resolved
        // Locale.
        return currentCountry!!.country == Locale.CHINA.country || currentCountry.country == Locale.CHINESE.country
    }

    fun isLanguageChinese(locale: Locale): Boolean {
        // Both branches give "zh", so the result is a case-insensitive compare of the locale's
        // language with "zh".
        val language = if ("zh" == Locale.CHINA.language) Locale.CHINA.language else "zh"
        return language.equals(locale.language, ignoreCase = true)
    }

    fun getLanguage(): String {
        // Throws NullPointerException if the system reports no first locale.
        val currentLocal: Locale = getSystemLocal()!!
        return currentLocal.language
    }

    fun isBuildTypeRelease(): Boolean {
        return true
    }

    /**
     * Synchronized because it rewrites the shared salt and timestamp fields; concurrent requests
     * would otherwise mix one call's salt with another's timestamp in a single signature.
     */
    @Synchronized
    fun generateQueryString(): String {
        //生成salt和timestamp
        salt = getSalt(SALT_LENGTH)
        SDKLog.d(
            TAG,
            "salt is $salt"
        )
        // Integer division drops the milliseconds. For example 12,345,678 ms becomes "12345".
        timestamp = (System.currentTimeMillis() / 1000).toString()
        //生成sign
        val sign = generateSignString(
            appId,
            salt, timestamp, sKey
        )
        SDKLog.d(TAG, "sign is $sign")
        //拼接查询字符串
        val queryString =
            "?appid=" + appId + "&noice=" + salt + "&timestamp=" + timestamp + "&sign=" + sign
        SDKLog.d(TAG, "queryString is $queryString")
        return queryString
    }

    /**
     * 生成签名：将 appId、notice、timestamp 依次拼接后用 sKey 做 HmacMD5，再进行 URLEncode。
     *
     * @param appId     公共参数：app id
     * @param notice    公共参数：随机 salt
     * @param timestamp 时间戳：当前系统时间 精确到秒
     * @param sKey      签名密钥
     * @return 生成签名
     */
    fun generateSignString(
        appId: String,
        notice: String,
        timestamp: String,
        sKey: String
    ): String? {
        // The HMAC output is Base64 text. HmacMD5 yields 16 bytes, which Base64 turns into 24
        // characters ending in "==".
        val encodeString =
            generateSignString(joinParamString(appId, notice, timestamp), sKey)
        //URLEncode,防止特殊字符、中文、空格进行传输时混乱
        try {
            // Encoding matters because Base64 can contain '+', '/' and '='. These become %2B, %2F
            // and %3D, so the sign survives as a query value.
            return URLEncoder.encode(encodeString, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return encodeString
    }

    private fun joinParamString(appId: String, notice: String, timestamp: String): String {
        // Joins the three values with no separator. For example appId "A1", salt "xY7pQz" and
        // timestamp "12345" give the message "A1xY7pQz12345".
        val sb = StringBuffer(appId)
        sb.append(notice).append(timestamp)
        val message = sb.toString()
        SDKLog.d(TAG, "message is $message")
        return message
    }

    /**
     * Returns null when HmacMD5 is unavailable or the key is rejected, after printing the stack
     * trace.
     */
    private fun generateSignString(message: String, appKey: String): String? {
        var hmacSha1: String? = null
        try {
            hmacSha1 = hMacWithJava(message, appKey)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return hmacSha1
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
    private fun hMacWithJava(data: String, key: String): String {
        val secretKey =
            SecretKeySpec(key.toByteArray(charset("UTF-8")), HMAC_MD5A_LGORITHM)
        val mac = Mac.getInstance(HMAC_MD5A_LGORITHM)
        mac.init(secretKey)
        val rawHmac = mac.doFinal(data.toByteArray(charset("UTF-8")))
        // NO_WRAP keeps the Base64 text on one line with no trailing newline, which would
        // otherwise end up inside the sign.
        return Base64.encodeToString(rawHmac, Base64.NO_WRAP)
    }

    /**
     * 生成指定长度的随机salt
     *
     * @return salt
     */
    private fun getSalt(len: Int): String {
        val sb = StringBuilder()
        // Only letters and digits are used, so the URL encoding below leaves the salt unchanged.
        // With SALT_LENGTH 6 the result is always 6 characters.
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray()
        for (i in 0 until len) {
            // A new Random is created for each character; each pick is uniform over the 62
            // characters.
            sb.append(chars[Random().nextInt(chars.size)])
        }
        val salt = sb.toString()
        //URLEncode,防止特殊字符、中文、空格进行传输时混乱
        try {
            return URLEncoder.encode(sb.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return salt
    }

    fun genSeqNo(callback: CommonCallbacks.CompletionCallbackWithParam<LogResultBean?>, retryCount: Int) {
        val headers = Headers()
        // The query string is rebuilt on every attempt, so each retry carries a new salt,
        // timestamp and sign.
        val reqUrl =
            baseURL + FileConstants.IXTETO_LOG_GEN_SEQNO + generateQueryString()
        headers.put("Content-Type", OkHttpManager.CONTENT_TYPE)
        SDKLog.i(TAG, "$CLASS_NAME [genSeqNo][reqUrl] $reqUrl")
        OkHttpManager.get().get(reqUrl, headers, object : ResponseCallBack<String>() {
            override fun onFailure(code: Int, errorMsg: Throwable) {
                SDKLog.e(TAG, "$CLASS_NAME[genSeqNo][onFailure]$code[errorMsg]${errorMsg.message}[retryCount]$retryCount")
                // Up to retryCount extra attempts follow the first, so retryCount 3 means at most
                // 4 requests. The callback's onFailure fires only once, after the last failure.
                if (retryCount > 0) {
                    try {
                        // Sleeps 500 ms on whatever thread delivered the failure before retrying.
                        SystemClock.sleep(500)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    genSeqNo(callback, retryCount - 1)
                } else callback.onFailure(
                    IxtetoStatusCode.find(code),
                    errorMsg.message + "code is " + code
                )
            }

            override fun onSuccess(data: String) {
                SDKLog.i(TAG, "$CLASS_NAME [genSeqNo][data]$data")
                val gson = Gson()
                // Stored before the callback runs, so a later logPrepare in the same instance can
                // read its result as msg_id.
                mLogResult = gson.fromJson(data, LogResultBean::class.java)
                SDKLog.i(TAG, "$CLASS_NAME onSuccess" + mLogResult)
                callback.onSuccess(mLogResult)
            }
        })
    }

    fun logPrepare(
        log_id: String?,
        fileSize: Long,
        chunk_size: Long,
        expire_ts: Int,
        md5: String,
        callback: CommonCallbacks.CompletionCallbackWithParam<LogPrepareResponseBean?>,
        retryCount: Int
    ) {
        // If genSeqNo has not succeeded first, this logs and returns without calling the callback,
        // so the caller gets neither success nor failure.
        if (mLogResult != null && !TextUtils.isEmpty(mLogResult!!.result)) {
            val msg_id = mLogResult!!.result
            val logPrepareRequestBean = LogPrepareRequestBean(
                msg_id,
                log_id,
                fileSize,
                chunk_size,
                expire_ts,
                md5
            )
            logPrepare(logPrepareRequestBean, callback, retryCount)
        } else {
            SDKLog.i(TAG,CLASS_NAME + "mLogResult.getResult() is empty or null ")
        }
    }

    fun logPrepare(
        bean: LogPrepareRequestBean,
        callback: CommonCallbacks.CompletionCallbackWithParam<LogPrepareResponseBean?>,
        retryCount: Int
    ) {
        val headers = Headers()
        // As in genSeqNo, each retry signs with a new salt and timestamp.
        val reqUrl =
            baseURL + FileConstants.IXTETO_LOG_PREPARE + generateQueryString()
        headers.put("Content-Type", OkHttpManager.CONTENT_TYPE)
        SDKLog.i(TAG, "$CLASS_NAME [logPrepare][reqUrl] $reqUrl")
        val params = FormParams()
        params.addForm("msg_id", bean.msg_id)
        params.addForm("log_id", bean.log_id)
        // Every prepare request is sent with log_type "1"; the bean carries no type of its own.
        params.addForm("log_type", "1")
        params.addForm("md5", bean.md5)
        // size, chunk_size and expire_ts are sent as decimal text. For example fileSize 1048576
        // becomes "1048576".
        params.addForm("size", bean.size.toString())
        params.addForm("chunk_size", bean.chunk_size.toString())
        params.addForm("expire_ts", bean.expire_ts.toString())
        SDKLog.i(TAG, "$CLASS_NAME [logPrepare] bean: $bean ")
        OkHttpManager.get().post(reqUrl, headers, params, object : ResponseCallBack<String>() {
            override fun onFailure(code: Int, errorMsg: Throwable) {
                SDKLog.e(TAG,"$CLASS_NAME [logPrepare][code]$code[errorMsg]${errorMsg.message}code is $code[retryCount]$retryCount")
                // Same retry pattern as genSeqNo: 500 ms pause, then a recursive call with
                // retryCount - 1 and the same bean.
                if (retryCount > 0) {
                    try {
                        SystemClock.sleep(500)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    logPrepare(bean, callback, retryCount - 1)
                } else callback.onFailure(
                    IxtetoStatusCode.find(code),
                    errorMsg.message + "code is " + code
                )
            }

            override fun onSuccess(data: String) {
                SDKLog.i(TAG,"$CLASS_NAME [logPrepare][data]$data")
                val gson = Gson()
                // Stored before the success check, so a response reporting failure still replaces
                // the earlier prepare result that logConfirm and logCancel read.
                mLogPrepareResponseBean =
                    gson.fromJson(data, LogPrepareResponseBean::class.java)
                SDKLog.i(TAG,
                    "$CLASS_NAME onSuccess:\n" + mLogPrepareResponseBean
                )
                // A transport success is not enough: the body must parse and its success() must be
                // true. Otherwise the callback gets status -1 with the raw response text.
                if (mLogPrepareResponseBean != null && mLogPrepareResponseBean!!.success() == true) {
                    callback.onSuccess(mLogPrepareResponseBean)
                } else {
                    callback.onFailure(
                        IxtetoStatusCode.find(-1), data
                    )
                }
            }
        })
    }

    fun logConfirm(
        log_id: String?, etags: String?, workNo: String,
        callback: CommonCallbacks.CompletionCallbackWithParam<LogResultBaseBean?>
    ) {
        // Needs both genSeqNo and logPrepare to have filled their fields. If either is null,
        // nothing is sent and the callback is never called.
        if (mLogResult != null && mLogPrepareResponseBean != null) {
            val msg_id = mLogResult!!.result
            val uploadId = mLogPrepareResponseBean!!.result.upload_id
            val logConfirmRequestBean = LogConfirmRequestBean(
                msg_id, log_id, uploadId, etags, workNo
            )
            // The retry budget is fixed at 5 here, so at most 6 confirm requests are sent.
            logConfirm(logConfirmRequestBean, callback, 5)
        }
    }

    fun logConfirm(
        bean: LogConfirmRequestBean, callback: CommonCallbacks.CompletionCallbackWithParam<LogResultBaseBean?>,
        retryCount: Int
    ) {
        val headers = Headers()
        val reqUrl =
            baseURL + FileConstants.IXTETO_LOG_CONFIRM + generateQueryString()
        headers.put("Content-Type", OkHttpManager.CONTENT_TYPE)
        SDKLog.i(TAG, "$CLASS_NAME [logConfirm][reqUrl] $reqUrl")
        val params = FormParams()
        params.addForm("msg_id", bean.msg_id)
        params.addForm("log_id", bean.log_id)
        params.addForm("upload_id", bean.upload_id.toString())
        params.addForm("etags", bean.etags.toString())
        // The work number goes under the form key "index.workno".
        params.addForm("index.workno", bean.workNo)
        OkHttpManager.get().post(reqUrl, headers, params, object : ResponseCallBack<String>() {
            override fun onFailure(code: Int, errorMsg: Throwable) {
                SDKLog.e(TAG,"$CLASS_NAME[logConfirm][code]$code[errorMsg]${errorMsg.message}code is $code[retryCount]$retryCount")
                if (retryCount > 0) {
                    try {
                        SystemClock.sleep(500)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    logConfirm(
                        bean,
                        callback, retryCount - 1
                    )
                } else callback.onFailure(
                    IxtetoStatusCode.find(code),
                    errorMsg.message + "code is " + code
                )
            }

            // Unlike logPrepare, the parsed body is passed to onSuccess without checking a success
            // flag, so callers must inspect the bean themselves.
            override fun onSuccess(data: String) {
                SDKLog.i(TAG,"$CLASS_NAME [logConfirm][data]$data")
                val gson = Gson()
                val logResultBaseBean = gson.fromJson(
                    data,
                    LogResultBaseBean::class.java
                )
                SDKLog.i(TAG,"$CLASS_NAME onSuccess:$logResultBaseBean")
                callback.onSuccess(logResultBaseBean)
            }
        })
    }

    fun logCancel(
        logId: String?,
        callback: CommonCallbacks.CompletionCallbackWithParam<LogResultBaseBean?>
    ) {
        // Same precondition as logConfirm: without a stored sequence result and prepare response,
        // the call does nothing.
        if (mLogResult != null && mLogPrepareResponseBean != null) {
            val msg_id = mLogResult!!.result
            val uploadId = mLogPrepareResponseBean!!.result.upload_id
            val logCancelRequestBean = LogCancelRequestBean(
                msg_id, logId, uploadId
            )
            // Fixed budget of 5 retries, as in logConfirm.
            logCancel(logCancelRequestBean, callback, 5)
        }
    }

    fun logCancel(
        bean: LogCancelRequestBean, callback: CommonCallbacks.CompletionCallbackWithParam<LogResultBaseBean?>,
        retryCount: Int
    ) {
        val headers = Headers()
        val reqUrl =
            baseURL + FileConstants.IXTETO_LOG_CANCEL + generateQueryString()
        headers.put("Content-Type", OkHttpManager.CONTENT_TYPE)
        SDKLog.i(TAG, "$CLASS_NAME [logCancel][reqUrl] $reqUrl")
        val params = FormParams()
        params.addForm("msg_id", bean.msg_id)
        params.addForm("log_id", bean.log_id)
        params.addForm("upload_id", bean.upload_id.toString())
        OkHttpManager.get().post(reqUrl, headers, params, object : ResponseCallBack<String>() {
            override fun onFailure(code: Int, errorMsg: Throwable) {
                SDKLog.e(TAG,"$CLASS_NAME[logCancel][code]$code[errorMsg]${errorMsg.message}code is $code[retryCount]$retryCount")
                // Failures retry after 500 ms until the budget runs out; then the callback gets
                // the mapped status code.
                if (retryCount > 0) {
                    try {
                        SystemClock.sleep(500)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    logCancel(bean, callback, retryCount - 1)
                } else callback.onFailure(
                    IxtetoStatusCode.find(code),
                    errorMsg.message + "code is " + code
                )
            }

            // The parsed bean is handed on as-is; any server-side failure flag is for the caller
            // to check.
            override fun onSuccess(data: String) {
                SDKLog.i(TAG,"$CLASS_NAME [logCancel][data]$data")
                val gson = Gson()
                val logResultBaseBean = gson.fromJson(
                    data,
                    LogResultBaseBean::class.java
                )
                SDKLog.i(TAG,"$CLASS_NAME onSuccess$logResultBaseBean")
                callback.onSuccess(logResultBaseBean)
            }
        })
    }

    fun uploadFile(
        file: File,
        url: String,
        retryCount: Int,
        listener: FileTransmitListener<String>?
    ): Call? {
        // Builds a fresh client per upload with 120-second connect, read and write timeouts,
        // independent of OkHttpManager's client.
        val mOkHttpClient = OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
        // A streaming body reads the file while OkHttp writes the request, so the whole file is
        // never held in memory.
        val fileBody: RequestBody = object : RequestBody() {
            override fun contentType(): MediaType? {
                return "application/octet-stream".toMediaTypeOrNull()
            }

            override fun contentLength(): Long {
                // Matches the Content-Length header set on the request, so the server knows the
                // size before the first byte arrives.
                return file.length()
            }

            @Throws(IOException::class)
            override fun writeTo(sink: BufferedSink) {
                val bytes = ByteArray(2048)
                var length = 0L
                var total = 0L
                FileInputStream(file).use { inputStream ->
                    while (inputStream.read(bytes).also { length = it.toLong() } != -1) {
                        sink.write(bytes, 0, length.toInt())
                        total += length
                        // Reports the running byte count against the file length, with speed
                        // always 0. For a 5000-byte file the totals are 2048, 4096, then 5000.
                        listener?.onProgress(total, contentLength(), 0L)
                    }
                }
            }
        }
        val body: RequestBody = fileBody
        // The bytes go up as a PUT with an explicit Content-Length equal to the file size.
        val request: Request = Request.Builder().url(url).put(body)
            .header("Content-Length", file.length().toString()).build()
        // Kept in mLogCall so cancelLogUpload can abort it; cancelling makes onFailure report the
        // IOException through the listener.
        mLogCall = mOkHttpClient.newCall(request)
        mLogCall?.enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                SDKLog.i(TAG,"onFailure IOException:$e")
                listener?.onFailed(
                    IxtetoStatusCode.FILE_UPLOAD_FAILED, "onFailure IOException:$e"
                )
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path so its connection is released.
                response.use {
                    if (response.isSuccessful) {
                        SDKLog.i(TAG,"onResponse code:" + response.code + " ETag:" + response.headers["ETag"])
                        // On success the listener receives the ETag response header, which can be
                        // null if the server sends none; this is the value logConfirm takes as
                        // etags.
                        listener?.onSuccess(response.header("ETag"))
                    } else {
                        SDKLog.i(TAG,"onResponse " + response.code + " " + response.body)
                        listener?.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, "response:$response")
                    }
                }
            }
        })
        return mLogCall
    }

    /**
     * upload log data to cloud
     *
     * @param file     data source file
     * @param url      data target cloud url
     * @param listener 上传回调
     */
    fun putLogFile(
        file: File,
        url: String,
        retryCount: Int,
        listener: FileTransmitListener<String>?
    ) {
        // The pool keeps up to 100 idle connections for 20 seconds. Reads and writes time out
        // after 120 s and connects after 30 s.
        val mOkHttpClient = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(100, 20, TimeUnit.SECONDS))
            .readTimeout(120000, TimeUnit.MILLISECONDS)
            .writeTimeout(120000, TimeUnit.MILLISECONDS)
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .build()

        val headers = Headers()
        // Connection: close asks the server to drop the connection after this request.
        headers.put("Connection", "close")
        headers.put("Content-Type", "application/octet-stream")
        // The declared length is the file size taken at this moment.
        headers.put(FileConstants.CONTENT_LENGTH, file.length().toString())
        queryPostProgressWithRetry(file, url, listener, mOkHttpClient, headers, retryCount)
    }

    @Synchronized
    private fun queryPostProgressWithRetry(
        file: File,
        url: String,
        listener: FileTransmitListener<String>?,
        client: OkHttpClient,
        headers: Headers,
        retryCount: Int
    ) {
        // Every upload begins with progress 0; retries inside uploadWithProgress pass the same
        // value on.
        uploadWithProgress(file, url, listener, client, headers, 0, retryCount)
    }

    @Synchronized
    private fun uploadWithProgress(
        file: File,
        url: String,
        listener: FileTransmitListener<String>?,
        client: OkHttpClient,
        headers: Headers,
        progress: Int,
        retryCount: Int
    ) {
        SDKLog.i(TAG,"uploadWithProgress url:$url")
        // ProgressRequestBody gets the file, the content type, a listener that forwards progress
        // and failure messages to the caller's listener, and the progress value as a Long.
        val body: RequestBody =
            ProgressRequestBody(
                file,
                "application/octet-stream",
                object : ProgressRequestBody.ProgressListener {
                    override fun onProgress(current: Long, total: Long, speed: Long) {
                        listener?.onProgress(current, total, speed)
                    }

                    // Body-side failures reach the caller as FILE_UPLOAD_FAILED with the body's
                    // message.
                    override fun onFailed(message: String) {
                        listener?.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, message)
                    }
                },
                progress.toLong()
            )
        val builder = Request.Builder()
            .url(url)
            .addHeader("Content-Type", "application/octet-stream")
            .put(body)

        val mHeaders: okhttp3.Headers = RequestFactory.generateHeaders(headers)
        // OkHttp's headers(...) replaces every header set on the builder so far, including the
        // Content-Type added above, with the ones generated from the given Headers.
        val request: Request = builder.headers(mHeaders).build()
        try {
            mLogCall = client.newCall(request)
            mLogCall?.enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    SDKLog.i(TAG,"$CLASS_NAME [uploadFile][onFailure] " + e.message + " retryCount:" + retryCount)

                    e.printStackTrace()
                    // A cancelled call is never retried. Other IO failures retry at once with no
                    // pause and the same progress, until retryCount reaches 0.
                    if (retryCount > 0 && !call.isCanceled()) {
                        uploadWithProgress(file, url, listener, client, headers, progress, retryCount - 1)
                    } else {
                        listener?.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, e.message)
                    }
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx response goes to onFailed with the error body as the message.
                    if (!response.isSuccessful) {
                        SDKLog.i(TAG,"$CLASS_NAME[uploadFile][response]Unexpected code $response")
                        listener?.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, response.body?.string())
                        return
                    }
                    SDKLog.i(TAG,"$CLASS_NAME[uploadFile][onSuccess][FileType][data]$response")
                    // The response body is read fully as text and passed to onSuccess, and can be
                    // null if there is no body.
                    listener?.onSuccess(response.body?.string())
                }
            })
        } catch (e: Exception) {
            // Catches only exceptions thrown while creating or enqueuing the call; failures after
            // enqueue come through onFailure.
            SDKLog.i(TAG,CLASS_NAME + "[uploadFile][Exception] " + " " + e.message)
            listener?.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, e.message)
            e.printStackTrace()
        }
    }

    fun cancelLogUpload() {
        // Cancelling a call that has already finished has no effect. A call replaced by a newer
        // upload can no longer be reached from here.
        if (mLogCall != null) {
            mLogCall?.cancel()
        }
    }

    /**
     * Copies bytes from start up to but not including end into a new temporary file. For example
     * slice(100, 612) holds the 512 bytes at offsets 100 to 611.
     */
    fun File.slice(start: Long, end: Long) : File {
        // The span is converted to Int, so one slice must fit in a single array.
        val array = ByteArray((end - start).toInt())
        FileInputStream(this).use { inputStream ->
            inputStream.skip(start)
            inputStream.read(array)
        }
        // The prefix is the original base name and the suffix is the bare extension with no dot.
        // File.createTempFile throws IllegalArgumentException for prefixes shorter than three
        // characters.
        val file = File.createTempFile(nameWithoutExtension, extension)
        FileOutputStream(file).use { it.write(array) }
        return file
    }

}
