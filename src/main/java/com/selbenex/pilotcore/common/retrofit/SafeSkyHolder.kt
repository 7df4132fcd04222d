/*
 * Builds a Retrofit client for a JSON API with no cookies or authentication. It uses Moshi for
 * conversion and RxJava 3 calls subscribed on Threads.ioScheduler. newBuilder keeps the given
 * client's pool, cache and timeouts and adds only a logger.
 */
package com.selbenex.pilotcore.common.retrofit

import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class SafeSkyHolder(okHttpClient: OkHttpClient) : RetrofitHolder() {
    /**
     * Long messages are split so that each DsLog.d entry holds at most 2000 characters; a
     * 4500-character message gives entries of 2000, 2000 and 500.
     */
    private val logger = HttpLoggingInterceptor { message ->
        message
            .chunked(2000)
            .forEach { DsLog.d(it, tag = "SafeSky") }
    }.apply { level = HttpLoggingInterceptor.Level.BASIC }

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val client = okHttpClient
        .newBuilder()
        .addInterceptor(logger)
        .build()

    override val retrofit: Retrofit = Retrofit.Builder()
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Threads.ioScheduler))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .baseUrl("https://public-api.safesky.app")
        .client(client)
        .build()
}
