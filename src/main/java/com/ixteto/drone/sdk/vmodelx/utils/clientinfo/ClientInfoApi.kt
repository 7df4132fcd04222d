/*
 * Lazily builds one shared Retrofit service for the locate endpoint, using Gson to turn JSON
 * replies into response objects.
 */
package com.ixteto.drone.sdk.vmodelx.utils.clientinfo

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ClientInfoApi {

    companion object {
        private const val LOCATE_ENTITY_URL = "https://user-center.vendor.example/base-service/locate-entity/"

        /**
         * Built on first read, then reused; the base URL ends in a slash, so Retrofit appends
         * relative paths to it.
         */
        val clientLocateService: ClientInfoService by lazy {
            Retrofit.Builder()
                .baseUrl(LOCATE_ENTITY_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ClientInfoService::class.java)
        }
    }
}
