/*
 * Builds a Retrofit client for the weather API with Moshi JSON conversion and RxJava 3 calls
 * subscribed on Threads.ioScheduler. The given client is used unchanged, so this holder adds no
 * logger and no interceptors of its own.
 */
package com.selbenex.pilotcore.common.retrofit

import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.concurrent.Threads
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class WeatherApiHolder(okHttpClient: OkHttpClient) : RetrofitHolder() {
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    override val retrofit: Retrofit = Retrofit.Builder()
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Threads.ioScheduler))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .baseUrl("https://api.weatherapi.com/")
        .client(okHttpClient)
        .build()
}
