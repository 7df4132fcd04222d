// Stand-in for the unserved RetrofitUrlManager: a request whose "Domain-Name" header names a registered domain goes to that domain's base URL.
package com.retrofit

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap

class RetrofitUrlManager private constructor() {
    private val domains = ConcurrentHashMap<String, String>()

    fun putDomain(name: String, url: String) {
        domains[name] = url
    }

    fun with(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.addInterceptor { chain ->
        val request = chain.request()
        val name = request.header(DOMAIN_NAME_HEADER)
        val base = name?.let { domains[it]?.toHttpUrlOrNull() }
        if (base == null) {
            chain.proceed(request)
        } else {
            val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
            chain.proceed(request.newBuilder().removeHeader(DOMAIN_NAME_HEADER).url(url).build())
        }
    }

    companion object {
        private const val DOMAIN_NAME_HEADER = "Domain-Name"
        private val instance by lazy { RetrofitUrlManager() }

        @JvmStatic
        fun getInstance(): RetrofitUrlManager = instance
    }
}
