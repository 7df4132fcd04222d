/*
 * Fetches the stock drone and sensor catalogues for a pilot as RxJava Singles. Each call builds
 * the full URL from the pilot and an endpoint name through SelbeNexHolder.getApiUrl. It sends the
 * pilot's authorization and orgId as headers. The Retrofit service is created on first use and
 * requires the holder to be a RetrofitHolder.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.model.StockDrone
import com.selbenex.pilotkit.model.StockSensor
import com.selbenex.pilotkit.model.storage.Pilot

import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

class StockHardwareApi(
    holder: SelbeNexHolder
) : PilotCoreComponent {

    private val service: Service by lazy {
        (holder as RetrofitHolder).retrofit.create(Service::class.java)
    }

    /**
     * Inside pilot.run, authorization and orgId resolve to the pilot's own properties.
     */
    fun getDrones(pilot: Pilot): Single<List<StockDrone>> = pilot.run {
        service.drones(SelbeNexHolder.getApiUrl(this, "StockDrones"), authorization, orgId)
    }

    fun getSensors(pilot: Pilot): Single<List<StockSensor>> = pilot.run {
        service.sensors(SelbeNexHolder.getApiUrl(this, "StockSensors"), authorization, orgId)
    }

    private interface Service {

        @GET
        fun drones(
            @Url url: String,
            @Header("Authorization") authorization: String,
            @Header("orgId") orgId: String,
        ): Single<List<StockDrone>>

        @GET
        fun sensors(
            @Url url: String,
            @Header("Authorization") authorization: String,
            @Header("orgId") orgId: String,
        ): Single<List<StockSensor>>

    }

}
