/*
 * Builds one Retrofit instance for the evidence API on top of a caller-supplied OkHttp client, so
 * interceptors and timeouts come from that client. Rx calls run on the shared IO scheduler.
 */
package com.selbenex.evidencemedia.common.retrofit

import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.concurrent.Threads
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class EvidenceHolder(okHttpClient: OkHttpClient)
: RetrofitHolder()
{

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Retrofit asks converter factories in the order they were added, so AxonConverterFactory gets
     * the first chance at each type, and Moshi handles whatever it declines.
     */
    override val retrofit = Retrofit.Builder()
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Threads.ioScheduler))
        .addConverterFactory(AxonConverterFactory())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .baseUrl("https://www.axon.com")
        .client(okHttpClient)
        .build()

    companion object {

        // HTTP header name, kept here so callers share one constant.
        const val AUTHORIZATION = "Authorization"
    }
}
