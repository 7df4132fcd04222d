/*
 * Registers a device id and push token pair with the server for the signed-in pilot. The call goes
 * to Apps/DeviceToken through a lazily created Retrofit service.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotcore.model.push.DeviceToken
import com.selbenex.pilotkit.model.storage.Pilot
import io.reactivex.rxjava3.core.Completable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

class PushApi(holder: SelbeNexHolder) : PilotCoreComponent {

	private interface Service {
		/**
		 * Only the Authorization header is sent here. Unlike the other SelbeNex calls, there is no
		 * orgId header.
		 */
		@POST fun register(@Url url: String,
						   @Header("Authorization") authorization: String,
						   @Body token: DeviceToken): Completable
	}

	private val service by lazy {
		holder.retrofit.create(Service::class.java)
	}

	fun postToken(pilot: Pilot, deviceId: String, deviceToken: String): Completable {
		val apiUrl = SelbeNexHolder.getApiUrl(pilot, "Apps/DeviceToken")
		// The reply body is ignored, so subscribers only get completion or the request's error.
		return service.register(apiUrl, pilot.authorization, DeviceToken(deviceId, deviceToken))
	}
}
