// Stand-in for the map SDK's conversions between its HTTP types and OkHttp's, and the tile request of the engine.
package com.sytenix.http.internal

import com.sytenix.httpcore.FilePart
import com.sytenix.httpcore.HttpOperation
import com.sytenix.httpcore.Request
import com.sytenix.httpcore.Response
import com.sytenix.internal.jni.CoreHttpOperation
import com.sytenix.internal.jni.CoreTileRequest
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * A tile request of the engine.
 */
internal class RtcTileRequest(coreTileRequest: CoreTileRequest) : RtcRequest(coreTileRequest)

internal fun CoreHttpOperation.convertToPublic(): HttpOperation = when (this) {
    CoreHttpOperation.GET -> HttpOperation.Get
    CoreHttpOperation.POST -> HttpOperation.Post
    CoreHttpOperation.POSTMULTIPART -> HttpOperation.PostMultipart
    CoreHttpOperation.RAWPOST -> HttpOperation.RawPost
}

/**
 * The OkHttp request of a request: parameters in the query of a GET, else in a form, multipart or raw body.
 */
internal fun Request.toOkHttpRequest(): okhttp3.Request {
    val builder = okhttp3.Request.Builder()
    headers.forEach { builder.addHeader(it.name, it.value) }
    when (httpOperation) {
        HttpOperation.Get -> {
            val withQuery = url.toHttpUrl().newBuilder().also { b -> parameters.forEach { b.addQueryParameter(it.key, it.value?.toString()) } }.build()
            builder.url(withQuery).get()
        }
        HttpOperation.Post -> builder.url(url).post(FormBody.Builder().also { b -> parameters.forEach { b.add(it.key, it.value?.toString() ?: "") } }.build())
        HttpOperation.RawPost -> builder.url(url).post((rawData ?: ByteArray(0)).toRequestBody(contentType.toMediaTypeOrNull()))
        HttpOperation.PostMultipart -> builder.url(url).post(MultipartBody.Builder().setType(MultipartBody.FORM).also { b ->
            parameters.forEach { b.addFormDataPart(it.key, it.value?.toString() ?: "") }
            fileParts.forEach { b.addFormDataPart(it.parameterName, it.fileName, it.data.toRequestBody(it.contentType.toMediaTypeOrNull())) }
        }.build())
    }
    return builder.build()
}

/**
 * The request of an OkHttp request (a GET's query parameters, or the form parameters of a POST).
 */
internal fun okhttp3.Request.convertToPublic(): Request {
    val okRequest = this
    return object : Request() {
        override val url: String = okRequest.url.newBuilder().query(null).build().toString()
        override val parameters: MutableList<Parameter> = okRequest.url.queryParameterNames.map { Parameter(it, okRequest.url.queryParameter(it)) }
            .plus((okRequest.body as? FormBody)?.let { form -> (0 until form.size).map { Parameter(form.name(it), form.value(it)) } } ?: emptyList())
            .toMutableList()
        override val headers: MutableList<Header> = okRequest.headers.map { Header(it.first, it.second) }.toMutableList()
        override val httpOperation: HttpOperation = if (okRequest.method == "GET") HttpOperation.Get else HttpOperation.Post
        override val contentType: String = okRequest.body?.contentType()?.toString() ?: ""
        override val rawData: ByteArray? = null
        override val fileParts: List<FilePart> = emptyList()
    }
}

internal fun okhttp3.Response.convertToPublic(): Response = ResponseImpl(this)

internal fun Response.Body.toOkHttpResponseBody(): ResponseBody = bytes().toResponseBody(contentType()?.toMediaTypeOrNull())
