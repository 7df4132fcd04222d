// Stand-in for the ElneVia SDK's ElneViaV3Interceptor: adds the key and app identity headers to each request.
package com.elnevia.javawrapper

import okhttp3.Interceptor
import okhttp3.Response

class ElneViaV3Interceptor(
    private val apiKey: String,
    private val packageName: String?,
    private val signature: String?,
    private val extraHeaders: Map<String, String>?,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("X-Api-Key", apiKey)
        packageName?.let { builder.header("X-Android-Package", it) }
        signature?.let { builder.header("X-Android-Cert", it) }
        extraHeaders?.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
