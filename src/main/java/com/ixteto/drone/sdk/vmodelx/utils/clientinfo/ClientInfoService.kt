/*
 * Declares a GET on the relative path locate, returning an unexecuted Call.
 */
package com.ixteto.drone.sdk.vmodelx.utils.clientinfo

import retrofit2.Call
import retrofit2.http.GET

interface ClientInfoService {
    @GET("locate")
    fun getClientLocate(): Call<ClientLocateResponse>
}
