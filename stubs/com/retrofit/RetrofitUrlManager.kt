// Stand-in for the RetrofitUrlManager library (com.retrofit): sends a request to the host registered for its "Domain-Name" header.
package com.retrofit

import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class RetrofitUrlManager private constructor() {

    private val domains = ConcurrentHashMap<String, HttpUrl>()

    private val interceptor = Interceptor { chain ->
        val request = chain.request()
        val name = request.header(DOMAIN_NAME)
        val domain = name?.let { domains[it] }
        // Without the header the request goes out unchanged here, where the library instead sends
        // it to its global domain when one is set.
        if (name == null) {
            chain.proceed(request)
        } else {
            // The header only selects the host; it is not sent.
            val builder = request.newBuilder().removeHeader(DOMAIN_NAME)
            if (domain != null) {
                builder.url(
                    request.url.newBuilder()
                        .scheme(domain.scheme)
                        .host(domain.host)
                        .port(domain.port)
                        .build()
                )
            }
            chain.proceed(builder.build())
        }
    }

    fun with(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.addInterceptor(interceptor)

    fun putDomain(domainName: String, domainUrl: String) {
        domains[domainName] = domainUrl.toHttpUrl()
    }

    companion object {
        private const val DOMAIN_NAME = "Domain-Name"

        private val instance = RetrofitUrlManager()

        @JvmStatic
        fun getInstance(): RetrofitUrlManager = instance
    }
}
