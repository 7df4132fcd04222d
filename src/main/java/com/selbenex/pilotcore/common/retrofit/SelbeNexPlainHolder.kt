/*
 * Builds a Retrofit client for the main API over plain HTTP, with no call adapter or converter
 * factories. Service methods are limited to Retrofit's built-in Call and body types such as
 * ResponseBody.
 */
package com.selbenex.pilotcore.common.retrofit

import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.model.log.DsLog
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class SelbeNexPlainHolder(okHttpClient: OkHttpClient) : RetrofitHolder() {
    private val logger = HttpLoggingInterceptor { message ->
        message
            .chunked(2000)
            .forEach { DsLog.d(it, tag = "OkHttp") }
    }.apply { level = HttpLoggingInterceptor.Level.BASIC }

    private val client = okHttpClient
        .newBuilder()
        .followSslRedirects(false)
        .addInterceptor(logger)
        .build()

    override val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl("http://api.flightops.example")
        .client(client)
        .build()
}
