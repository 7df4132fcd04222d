/*
 * Builds a Retrofit client for a JSON API, using Moshi with KotlinJsonAdapterFactory for
 * conversion and RxJava 3 calls subscribed on Threads.ioScheduler. The client is derived from the
 * one passed in and adds a BASIC-level logger. The holder is also the client's cookie jar: a
 * response from a path ending in "login" replaces the stored cookies, and every later request
 * sends them back. getApiUrl builds absolute per-id URLs outside the base URL.
 */
package com.selbenex.pilotcore.common.retrofit

import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class HexHolder(okHttpClient: OkHttpClient) : RetrofitHolder(), CookieJar {
    private val logger = HttpLoggingInterceptor { message ->
        message
            .chunked(2000)
            .forEach { DsLog.d(it, tag = "Hextronics") }
    }.apply { level = HttpLoggingInterceptor.Level.BASIC }

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Starts empty, so requests sent before a login carry no cookies. Each login response replaces
     * the whole list; cookies are never merged.
     */
    private var cookies: List<Cookie> = listOf()

    private val client = okHttpClient
        .newBuilder()
        .cookieJar(this)
        .addInterceptor(logger)
        .build()

    override val retrofit: Retrofit = Retrofit.Builder()
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Threads.ioScheduler))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .baseUrl("https://hextronics.com")
        .client(client)
        .build()

    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Only the session cookies returned by the login endpoint are kept
        if (url.pathSegments.last() == "login") {
            this.cookies = cookies
        }
    }

    companion object {
        /**
         * id and path are inserted as given, id into the host name and path after the api segment,
         * with no escaping.
         */
        fun getApiUrl(id: String, path: String): String = "https://hexone-$id.hextron.tech/api/$path"
    }
}
