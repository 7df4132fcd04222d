/*
 * Looks up overdue maintenance for a set of serial numbers. It posts them to the
 * Maintenance/overdue/lookup endpoint, resolved for the pilot, with the pilot's authorization and
 * orgId headers. The Retrofit service is created lazily on first call.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotkit.model.maintenance.ServerMaintenance
import com.selbenex.pilotkit.model.storage.Pilot
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

class MaintenanceApi(holder: SelbeNexHolder): PilotCoreComponent {

	private interface Service {

		/**
		 * The serial array is sent as the request body, and the reply is read straight into
		 * ServerMaintenance items.
		 */
		@POST fun getMaintenances(@Url url: String,
								  @Header("Authorization") authorization: String,
								  @Header("orgId") orgId: String,
								  @Body serials: Array<String>): Single<List<ServerMaintenance>>
	}

	private val service by lazy {
		holder.retrofit.create(Service::class.java)
	}

	@Suppress("unused")
	fun getMaintenances(pilot: Pilot, serials: Array<String>): Single<List<ServerMaintenance>> {
		val apiUrl = SelbeNexHolder.getApiUrl(pilot, "Maintenance/overdue/lookup")
		return service.getMaintenances(apiUrl, pilot.authorization, pilot.orgId, serials)
	}
}
