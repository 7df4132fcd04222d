// Stand-in for the drone SDK's RequestFactory: turns its Headers into OkHttp headers.
package com.ixteto.drone.sdk.http

object RequestFactory {
    @JvmStatic
    fun generateHeaders(headers: Headers?): okhttp3.Headers {
        val builder = okhttp3.Headers.Builder()
        headers?.map?.forEach { (name, value) -> builder.add(name, value) }
        return builder.build()
    }
}
