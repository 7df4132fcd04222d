// Stand-in for the drone SDK's HTTP helper OkHttpManager, on OkHttp: text requests and file downloads with progress.
package com.ixteto.drone.sdk.http

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class OkHttpManager private constructor(timeoutSeconds: Long) {

    private val client = OkHttpClient.Builder()
        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .build()

    fun get(url: String, headers: Headers?, callback: ResponseCallBack<String>) {
        enqueueText(Request.Builder().url(url).headers(RequestFactory.generateHeaders(headers)).build(), callback)
    }

    fun post(url: String, headers: Headers?, params: FormParams, callback: ResponseCallBack<String>) {
        post(url, headers, CONTENT_TYPE, params.paramString, callback)
    }

    fun post(url: String, headers: Headers?, mediaType: String, body: String, callback: ResponseCallBack<String>) {
        val request = Request.Builder().url(url).headers(RequestFactory.generateHeaders(headers))
            .post(body.toRequestBody(mediaType.toMediaType())).build()
        enqueueText(request, callback)
    }

    /** Downloads url into the file desPath, reporting progress; the returned request can cancel it. */
    fun <T> get(url: String, headers: Headers?, desPath: String, callback: ProgressCallBack<in T>): BaseRequest {
        val request = Request.Builder().url(url).headers(RequestFactory.generateHeaders(headers)).build()
        val call = client.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(-1, e)

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) {
                        callback.onFailure(it.code, IOException("HTTP ${it.code} ${it.message}"))
                        return
                    }
                    val body = it.body ?: return callback.onFailure(it.code, IOException("empty body"))
                    val file = File(desPath)
                    file.parentFile?.mkdirs()
                    val total = body.contentLength()
                    try {
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var done = 0L
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    done += n
                                    callback.Progress(done, total)
                                }
                            }
                        }
                    } catch (e: IOException) {
                        callback.onFailure(-1, e)
                        return
                    }
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(file as T)
                }
            }
        })
        return BaseRequest(call)
    }

    /** Downloads url into the file desPath without progress reports. */
    fun download(url: String, desPath: String, callback: ResponseCallBack<File>) {
        downloadCancelable(url, desPath, callback)
    }

    /** Like download; the returned request can cancel it. */
    fun downloadCancelable(url: String, desPath: String, callback: ResponseCallBack<File>): BaseRequest =
        get(url, null, desPath, object : ProgressCallBack<File>() {
            override fun Progress(sendLength: Long, totalLength: Long) {}
            override fun onSuccess(response: File) = callback.onSuccess(response)
            override fun onFailure(code: Int, e: Throwable) = callback.onFailure(code, e)
        })

    private fun enqueueText(request: Request, callback: ResponseCallBack<String>) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(-1, e)

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val text = it.body?.string() ?: ""
                    if (it.isSuccessful) callback.onSuccess(text)
                    else callback.onFailure(it.code, IOException("HTTP ${it.code} ${it.message}"))
                }
            }
        })
    }

    companion object {
        const val CONTENT_TYPE = "application/x-www-form-urlencoded"
        const val JSON_TYPE = "application/json; charset=utf-8"

        private val normal by lazy { OkHttpManager(10) }
        private val longTimeOut by lazy { OkHttpManager(120) }
        private val deviceLogTimeOut by lazy { OkHttpManager(60) }

        @JvmStatic fun get(): OkHttpManager = normal
        @JvmStatic fun getForLongTimeOut(): OkHttpManager = longTimeOut
        @JvmStatic fun getForDeviceLogTimeOut(): OkHttpManager = deviceLogTimeOut
    }
}
