/*
 * Wraps a Retrofit interface for a dock addressed per account. Each public method builds a full
 * request URL with HexHolder.getApiUrl from the account id plus a path, calls the matching Service
 * method, and maps the reply to a simpler result. postAction returns a request id, and getAction
 * takes that id to read the command's status. getToken sends the account's stored password to the
 * limited login endpoint and returns the token, while postLogin takes a raw id and password and
 * keeps only success or failure.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.retrofit.HexHolder
import com.selbenex.pilotcore.model.dsr.ActionBody
import com.selbenex.pilotcore.model.dsr.ActionStatus
import com.selbenex.pilotcore.model.dsr.CommandBody
import com.selbenex.pilotcore.model.dsr.HexStatus
import com.selbenex.pilotcore.model.dsr.IdBody
import com.selbenex.pilotcore.model.dsr.LoginBody
import com.selbenex.pilotcore.model.dsr.TokenBody
import com.selbenex.pilotcore.model.storage.DockAccount
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

class HexApi(holder: HexHolder) {

	/**
	 * Both action overloads can share a name because Retrofit picks the request from each method's
	 * annotations and parameters, not from its name.
	 */
	private interface Service {

		@GET @Suppress("UNUSED") fun action(@Url url: String, @Query("id") id: String): Single<ActionBody>
		@GET @Suppress("UNUSED") fun telemetry(@Url url: String): Single<HexStatus>

		@POST @Suppress("UNUSED") fun action(@Url url: String, @Body body: CommandBody): Single<IdBody>
		@POST @Suppress("UNUSED") fun login(@Url url: String, @Body body: LoginBody): Single<TokenBody>
		@POST @Suppress("UNUSED") fun logout(@Url url: String): Completable
	}

	/**
	 * Retrofit builds the proxy on first use, so holder.retrofit is not read when HexApi is
	 * constructed.
	 */
	private val service by lazy {
		holder.retrofit.create(Service::class.java)
	}

	@Suppress("UNUSED") fun getAction(account: DockAccount, requestId: String): Single<ActionStatus> {
		val apiUrl = HexHolder.getApiUrl(account.id, "action/${requestId}")
		// The request id goes into both the path and the id query, and only the reply's statusEnum
		// is kept, through ActionStatus.from.
		return service.action(apiUrl, requestId).map { ActionStatus.from(it.statusEnum) }
	}

	@Suppress("UNUSED") fun getTelemetry(account: DockAccount): Single<HexStatus> {
		val apiUrl = HexHolder.getApiUrl(account.id, "telemetry")
		return service.telemetry(apiUrl)
	}

	@Suppress("UNUSED") fun getToken(account: DockAccount): Single<String> {
		val apiUrl = HexHolder.getApiUrl(account.id, "auth/login_limited")
		return service.login(apiUrl, LoginBody(account.password.value)).map { it.token }
	}

	@Suppress("UNUSED") fun postAction(account: DockAccount, command: String): Single<String> {
		val apiUrl = HexHolder.getApiUrl(account.id, "action")
		// The request_id returned here is the id getAction expects.
		return service.action(apiUrl, CommandBody(command)).map { it.request_id }
	}

	@Suppress("UNUSED") fun postLogin(id: String, password: String): Completable {
		val apiUrl = HexHolder.getApiUrl(id, "auth/login")
		// ignoreElement drops the token body, so the Completable only completes or passes on the
		// request's error.
		return service.login(apiUrl, LoginBody(password)).ignoreElement()
	}

	@Suppress("UNUSED") fun postLogout(account: DockAccount): Completable =
		service.logout(HexHolder.getApiUrl(account.id, "auth/logout"))
}
