/*
 * Fetches the pilot's organization COAs with the pilot's authorization and orgId headers, and
 * converts each JSON item into a Coa.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotkit.model.mission.Coa
import com.selbenex.pilotkit.model.storage.Pilot
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

class MissionApi(holder: SelbeNexHolder) : PilotCoreComponent {

	private interface Service {
		@GET fun get(@Url url: String,
					 @Header("Authorization") authorization: String,
					 @Header("orgId") orgId: String): Single<List<Coa.Json>>
	}

	private val service by lazy {
		holder.retrofit.create(Service::class.java)
	}

	fun getCoas(pilot: Pilot): Single<List<Coa>> {
		val apiUrl = SelbeNexHolder.getApiUrl(pilot, "Organizations/Coas")
		// Any failure becomes an empty list, whether from the request, the parsing or the Coa
		// constructor inside map. Callers therefore see no COAs rather than an error.
		return service.get(apiUrl, pilot.authorization, pilot.orgId).map { it.map(::Coa) }.onErrorReturnItem(emptyList())
	}
}
