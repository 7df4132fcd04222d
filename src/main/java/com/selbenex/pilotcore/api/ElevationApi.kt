/*
 * Downloads an elevation data archive in two requests. The first asks the API for a URL for the
 * named file, and the second fetches that URL as a body. The service is created lazily from the
 * shared holder.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotkit.model.storage.Pilot
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

class ElevationApi(holder: SelbeNexHolder) : PilotCoreComponent {
    
    private val service by lazy { holder.retrofit.create(Service::class.java) }
    
    /**
     * ".zip" is appended here, so callers pass the bare file name. The second request sends only
     * the URL returned by the first, with no authorization or orgId headers.
     */
    fun getElevation(pilot: Pilot, filename: String): Single<ResponseBody> =
        service
            .signedUrl(
                SelbeNexHolder.getApiUrl(pilot, "Apps/Elevation/Filename"),
                pilot.authorization,
                pilot.orgId,
                "$filename.zip"
            )
            .flatMap { url ->
                service.hgtZip(url)
            }
    
    interface Service {
        @GET
        fun signedUrl(
            @Url url: String,
            @Header("Authorization") authorization: String,
            @Header("orgId") orgId: String,
            @Query("filename") filename: String
        ): Single<String>
        
        @Streaming
        @GET
        fun hgtZip(@Url url: String): Single<ResponseBody>
    }
}
