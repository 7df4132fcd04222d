/*
 * Converts in both directions: OkHttp requests become public ones for callers, and public requests
 * go back to OkHttp before the call continues, with the OkHttp response converted on return.
 */
package com.sytenix.http.internal

import com.sytenix.httpcore.Chain
import com.sytenix.httpcore.Request
import com.sytenix.httpcore.Response

import java.io.IOException

import okhttp3.Interceptor

// Adapts an OkHttp interceptor chain to the public [Chain] interface.
internal class ChainImpl(private val okHttpChain: Interceptor.Chain) : Chain {

    override fun request() = okHttpChain.request().convertToPublic()

    @Throws(IOException::class)
    override fun proceed(request: Request): Response {
        val okHttpRequest =request.toOkHttpRequest()
        // OkHttp continues with this converted request, so caller changes reach later
        // interceptors; any IOException passes through unchanged.
        val response = okHttpChain.proceed(okHttpRequest)
        return response.convertToPublic()
    }
}
