/*
 * Calls app-information endpoints through Retrofit to fetch the version entry for this application
 * and to upload a debug log file. SelbeNexHolder.getApiUrl builds both URLs from the pilot, and
 * both calls return Rx types that send the request when subscribed.
 */
package com.selbenex.pilotcore.api

import android.content.Context

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.appId
import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.model.app.AppVersion
import com.selbenex.pilotkit.model.storage.Pilot

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * API related to App specific data.
 */
class AppInfoApi(context: Context, holder: SelbeNexHolder) : PilotCoreComponent {

	private interface Service {

		@GET
		fun get(
			@Url url: String,
			@Header("Authorization") token: String,
			@Header("orgId") orgId: String
		): Single<List<AppVersion>>

		/**
		 * This call sends the token as a query parameter, not as an Authorization header.
		 */
		@POST
		fun log(
			@Url url: String,
			@Header("orgId") orgId: String,
			@Body body: RequestBody,
			@Query("token") token: String
		): Completable
	}

	/**
	 * Read once at construction and used to pick this app's entry out of the server's version
	 * list.
	 */
	private val appId = context.appId
	/**
	 * Built on first use. The holder must also be a RetrofitHolder, or that first use throws
	 * ClassCastException.
	 */
	private val service by lazy { (holder as RetrofitHolder).retrofit.create(Service::class.java) }

	/**
	 * Returns a [Single] with the [AppVersion] matching this application's id, or an empty
	 * [Optional] if the server lists none.
	 */
	fun getAppVersion(pilot: Pilot) =
		service.get(SelbeNexHolder.getApiUrl(pilot, "Apps/Versions"), pilot.authorization, pilot.orgId)
			.map { Optional(it.firstOrNull { app -> app.appId == appId }) }

	/**
	 * Returns a [Completable] which uploads the given log file as JSON.
	 */
	fun postDebugLog(file: File, pilot: Pilot, token: String) = service.log(
		SelbeNexHolder.getApiUrl(pilot, "Apps/DebugLogs"),
		pilot.orgId,
		file.asRequestBody("application/json".toMediaType()),
		token
	)
}
