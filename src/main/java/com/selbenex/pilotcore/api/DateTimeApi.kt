/*
 * Reads the server's clock by sending a HEAD request to the root path and returning the raw HTTP
 * Date header text, or null when the response has none.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.retrofit.SelbeNexPlainHolder
import retrofit2.Response
import retrofit2.http.HEAD

class DateTimeApi(holder: SelbeNexPlainHolder) {
    private val service: Service by lazy { holder.retrofit.create(Service::class.java) }
    
    suspend fun getRemoteDateTime(): String? =
        service.getHeaders().headers()["Date"]
    
    interface Service {
        @HEAD("/")
        suspend fun getHeaders(): Response<Void>
    }
}
