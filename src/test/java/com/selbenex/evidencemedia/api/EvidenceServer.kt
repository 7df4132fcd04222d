package com.selbenex.evidencemedia.api

import android.util.Base64
import com.selbenex.evidencemedia.common.retrofit.EvidenceHolder
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

/**
 * Answers the evidence endpoints in-process (no network): initupload hands out request r1 with
 * blocks of 1 to 4 bytes, every other call succeeds. Keeps what was sent.
 */
class EvidenceServer {
    val requests = mutableListOf<Request>()

    /** The parts of each block as sent: the block files are gone once the upload is done. */
    val blocks = mutableListOf<List<String>>()

    val actions get() = requests.map { Regex("action=(\\w+)").find(it.url.toString())!!.groupValues[1] }

    /** The decoded manifests of the initupload requests, in order. */
    val manifests
        get() = requests.filter { "action=initupload" in it.url.toString() }
            .map { String(Base64.decode((it.body as FormBody).value(0), 0)) }

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            synchronized(this) {
                requests += request
                (request.body as? MultipartBody)?.let { body ->
                    blocks += body.parts.map { part -> Buffer().also { part.body.writeTo(it) }.readUtf8() }
                }
            }
            val body = when {
                "action=initupload" in request.url.toString() ->
                    """{"xml":{"ingest":{"multipartfile":{"request":[{"id":"r1","parts":{"max_size":4,"min_size":1}}],"error":{"code":0,"message":""}}}}}"""
                else -> """{"xml":{"ingest":{"multipartfile":{"error":{"code":0,"message":""}}}}}"""
            }
            Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(body.toResponseBody("application/json".toMediaType()))
                .build()
        }
        .build()

    val api = UploadApi(EvidenceHolder(client))
}
