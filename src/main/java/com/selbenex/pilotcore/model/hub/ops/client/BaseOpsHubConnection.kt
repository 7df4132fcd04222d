package com.selbenex.pilotcore.model.hub.ops.client

import android.net.Uri
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.SerializableOpsHubOrganizationMetadata
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganizationMetadata
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.jakewharton.rxrelay3.BehaviorRelay
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.Subscription
import com.microsoft.signalr.TransportEnum
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.net.ProtocolException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient

class BaseOpsHubConnection(
	appId: String,
	okHttpClient: OkHttpClient,
	pilot: Pilot
) : Launchable, PilotCoreComponent {

	/**
	 * Events
	 */
	companion object {

		@Deprecated("@Deprecated in favor of BuildConfig")
		const val ERROR = "errorMessage"

		@Deprecated("@Deprecated in favor of BuildConfig")
		const val ORGANIZATION_JOINED = "OrganizationJoined"

		@Deprecated("@Deprecated in favor of BuildConfig")
		const val RECONNECT_DELAY_S = 10

	}

	/**
	 * Private properties
	 */

	private var reconnectJob: Job? = null

	/**
	 * Public properties
	 */

	val isConnected = BehaviorRelay.createDefault(false)
	/**
	 * An empty Optional means no OrganizationJoined event has arrived since the last disconnect.
	 */
	val organization = BehaviorRelay.createDefault<Optional<OpsHubOrganizationMetadata>>(Optional())

	val hubConnection: HubConnection

	/**
	 * Private properties
	 */

	private val disposables = CompositeDisposable()

	private var reconnect = true

	/**
	 * Callbacks
	 */

	private val subscriptions = mutableListOf<Subscription>()

	/**
	 * Init
	 */

	init {

		hubConnection = HubConnectionBuilder.create(
			(
				Uri.parse(pilot.opsHubUrl.value)
					.buildUpon()
					.appendQueryParameter("appId", appId)
					.appendQueryParameter("orgId", pilot.orgId)
				).toString()
		)
			.shouldSkipNegotiate(true)
			.withAccessTokenProvider(Single.just(pilot.tokenId.value))
			.setHttpClientBuilderCallback { builder -> okHttpClient.interceptors.forEach { builder.addInterceptor(it) } }
			.withTransport(TransportEnum.WEBSOCKETS)
			.build()

		hubConnection.onClosed {

			isConnected.accept(false)

			if (it != null) log.e(message = "Disconnected from Ops", throwable = it)
			else log.d(message = "Ops connection closed without error")

			if (reconnect) reconnect()

		}

	}

	/**
	 * Public functions
	 */

	fun connect(): Completable {

		// Re-enables automatic reconnects after an earlier disconnect.
		reconnect = true

		/*
		Note the calls order
		1. Bind to events
		 */
		unbindFromEvents()
		bindToEvents()

		/*
		2. Connect and get the new token if needed
		 */
		return hubConnection.start()
			/*
			Use onErrorResumeNext to evaluate the previous error
			 */
			.onErrorResumeNext {
				// A 401 refreshes the pilot first, then still fails with the original error. If
				// the refresh fails, its error replaces the original, because concat stops at the
				// first error.
				with(mutableListOf<Completable>()) {

					/*
					Handle authorization error
					 */
					if ((it as? ProtocolException)?.message.orEmpty().contains("401")) add(
						/*
						Note the calls order
						1. Refresh the pilot (including the token)
						2. Return the original error
						 */
						getKoin().get<AuthService>().refreshPilot()
							/*
							Only the completion of the refresh matters here
							 */
							.ignoreElement()
					)

					/*
					Make sure to complete the execution tree by returning the error
					 */
					add(Completable.error(it))

					/*
					Switch the execution flow (either refresh and then return the error, or return the error directly)
					 */
					Completable.concat(this)

				}
			}
			/*
			3. Update the "Is connected" flag
			 */
			.doOnComplete { isConnected.accept(true) }
			/*
			4. Reset the state and propagate the error
			 */
			.onErrorResumeNext { throwable ->
				log.e(throwable = throwable, message = "Error while connecting to the OpsHub")
				// The state reset runs only when this fallback is subscribed, that is, after a
				// failure. tryOnError does nothing if the caller has already disposed.
				Completable.create {

					isConnected.accept(false)
					// Handlers are registered on every connect, so dropping them here keeps a
					// retry from registering them twice.
					unbindFromEvents()

					it.tryOnError(throwable)

				}
			}

	}

	fun disconnect(): Completable {

		// Cleared before stop so that the resulting onClosed does not schedule a reconnect.
		reconnect = false
		reconnectJob?.cancel()
		// Disposes connect chains started by reconnect attempts.
		disposables.clear()
		organization.accept(Optional())
		unbindFromEvents()

		return hubConnection.stop()

	}

	/**
	 * Private functions
	 */

	private fun bindToEvents() {

		/*
		Callbacks
		 */
		subscriptions.add(

			hubConnection.on(
				ERROR,
				{ log.e(message = "Error from server: $it") },
				String::class.java
			)

		)

		subscriptions.add(

			hubConnection.on(
				ORGANIZATION_JOINED,
				{ organization.accept(Optional(it)) },
				SerializableOpsHubOrganizationMetadata::class.java
			)

		)

	}

	private fun reconnect() {

		reconnectJob?.cancel()
		// Cancelling the pending job leaves at most one scheduled attempt. A failed attempt
		// schedules the next one, repeating every RECONNECT_DELAY_S seconds until disconnect
		// clears the flag.
		reconnectJob = launch {
			delay(RECONNECT_DELAY_S.seconds)
			disposables += connect().execute({
				if (reconnect) reconnect()
			})
		}

	}

	private fun unbindFromEvents() {

		subscriptions.forEach { it.unsubscribe() }
		subscriptions.clear()

	}

}
