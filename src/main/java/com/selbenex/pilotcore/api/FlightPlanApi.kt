/*
 * Lists, saves and archives a pilot's saved flight plans over the API, sending the pilot's
 * authorization and orgId headers on every call. Listing converts each JSON record with a
 * Serializer taken from Koin. Saving first tries to update the plan at its own URL and creates it
 * only if that fails.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.model.storage.SavedFlightPlan
import com.selbenex.pilotkit.model.storage.SavedFlightPlanMetadata
import com.selbenex.pilotkit.service.system.Serializer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

class FlightPlanApi(holder: SelbeNexHolder) : PilotCoreComponent {
    
    private val service by lazy { holder.retrofit.create(Service::class.java) }
    
    /**
     * Archiving is a bodyless POST to the plan's own path, built from metadata.id.
     */
    fun archiveFlightPlan(pilot: Pilot, metadata: SavedFlightPlanMetadata): Completable =
        service.archive(
            SelbeNexHolder.getApiUrl(pilot, "FlightRoutes/${metadata.id}/Archive"),
            pilot.authorization,
            pilot.orgId
        )
    
    /**
     * With mapNotNull, any record for which SavedFlightPlan.fromJson returns null is silently
     * skipped, so the result can be shorter than the server's list. The Serializer is resolved
     * from Koin once per element.
     */
    fun getFlightPlans(pilot: Pilot): Single<List<SavedFlightPlan>> = service
        .get(SelbeNexHolder.getApiUrl(pilot, "FlightRoutes"), pilot.authorization, pilot.orgId)
        .map { list ->
            list.mapNotNull { SavedFlightPlan.fromJson(it, pilot.orgId, getKoin().get<Serializer>()) }
        }
    
    fun saveFlightPlan(pilot: Pilot, plan: SavedFlightPlan): Completable {
        // The JSON is converted once, so the update and the fallback create send the same body.
        val json = SavedFlightPlan.toJson(plan)
        
        return service
            .update(SelbeNexHolder.getApiUrl(pilot, "FlightRoutes/${plan.id}"), pilot.authorization, pilot.orgId, body = json)
            .onErrorResumeNext {
                // Any update error triggers the create POST to the collection URL, not only an
                // error for a missing plan. If the create also fails, the caller receives that
                // error.
                service.create(SelbeNexHolder.getApiUrl(pilot, "FlightRoutes"), pilot.authorization, pilot.orgId, body = json)
            }
    }
    
    private interface Service {
        @GET
        fun get(
            @Url url: String,
            @Header("Authorization") authorization: String,
            @Header("orgId") orgId: String
        ): Single<List<SavedFlightPlan.Json>>
        
        @POST
        fun create(
            @Url url: String,
            @Header("Authorization") authorization: String,
            @Header("orgId") orgId: String,
            @Body body: SavedFlightPlan.Json
        ): Completable
        
        @PUT
        fun update(
            @Url url: String,
            @Header("Authorization") authorization: String,
            @Header("orgId") orgId: String,
            @Body body: SavedFlightPlan.Json
        ): Completable
        
        @POST
        fun archive(
            @Url url: String,
            @Header("Authorization") authorization: String,
            @Header("orgId") orgId: String
        ): Completable
    }
}
