/*
 * Uploads one encrypted flight log per call as a POST, with the organization token in the query
 * string, and turns the HTTP response into a Completable. The caller sees completion for any 2xx
 * or 400 status and an HttpException for every other code. Network failures still arrive as errors
 * from the underlying Single.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotcore.model.log.flight.EncryptedFlightLog
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

class FlightLogApi(holder: SelbeNexHolder) : PilotCoreComponent {
    
    private val service by lazy { holder.retrofit.create(Service::class.java) }
    
    /**
     * The service returns Response<ResponseBody> rather than a body type, so the status code can
     * be checked here instead of Retrofit raising an error on non-2xx codes.
     */
    fun postLog(id: String, log: EncryptedFlightLog, organization: Organization, pilot: Pilot): Completable =
        service.post(
            url = SelbeNexHolder.getApiUrl(pilot, "FlightLogs/Upload"),
            token = organization.token.value,
            body = EncryptedFlightLog.Json(
                id = id,
                log = log,
                organization = organization
            )
        ).flatMapCompletable { response ->
            when {
                response.isSuccessful || response.code() == 400 -> Completable.complete() // Successful and bad (400) requests both count as done
                else -> Completable.error(HttpException(response))
            }
        }
    
    private interface Service {
        @POST
        fun post(@Url url: String, @Query("token") token: String, @Body body: EncryptedFlightLog.Json): Single<Response<ResponseBody>>
    }
}
