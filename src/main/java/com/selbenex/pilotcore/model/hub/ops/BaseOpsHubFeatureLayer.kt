package com.selbenex.pilotcore.model.hub.ops

import com.sytenix.geometry.Geometry
import com.sytenix.geometry.Point
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.request.AddFeatureRequest
import com.selbenex.pilotcore.model.hub.ops.request.HubGetFeaturesRequest
import com.selbenex.pilotcore.model.hub.ops.request.RemoveFeatureRequest
import com.selbenex.pilotcore.model.hub.ops.request.UpdateFeatureRequest
import com.selbenex.pilotcore.model.hub.ops.response.AddFeatureResponse
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.hasElevation
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.projectGeometry
import com.selbenex.pilotkit.common.extension.toGeometryJson
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeatureLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeatureLayerMetadata
import com.selbenex.pilotkit.model.hub.ops.OpsHubMobileSymbol
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.jakewharton.rxrelay3.BehaviorRelay
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubException
import com.microsoft.signalr.Subscription

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit

/**
 * Mirrors one hub feature layer: join() subscribes to server events and streams existing features
 * into the features relay, and each feature gets its own geometry push kept in featuresRx.
 */
internal class BaseOpsHubFeatureLayer(
	private val metadata: OpsHubFeatureLayerMetadata,
	private val connection: HubConnection,
	private val elevationService: ElevationService,
) : OpsHubFeatureLayer, PilotCoreComponent, OpsHubFeatureLayerMetadata by metadata {
	private companion object {
		// server events
		const val FEATURE_ADDED = "FeatureAdded"
		const val FEATURE_REMOVED = "FeatureRemoved"
		const val FEATURE_UPDATED = "FeatureUpdated"

		// server invocations
		const val ADD_FEATURE = "AddFeature"
		const val FEATURES = "GetFeaturesStream"
		const val JOIN_FEATURE_LAYER = "JoinFeatureLayer"
		const val LEAVE_FEATURE_LAYER = "LeaveFeatureLayer"
		const val REMOVE_FEATURE = "RemoveFeature"
		const val UPDATE_FEATURE = "UpdateFeature"
	}

	private var featureDisposable: Disposable? = null

	private val featuresRx = mutableMapOf<String?, Disposable>()

	private val subscriptions = mutableListOf<Subscription>()

	private val symbolDisposables = CompositeDisposable()

	override val features: BehaviorRelay<Set<BaseOpsHubFeature>> =
		BehaviorRelay.createDefault(setOf())

	override fun addSymbol(symbol: OpsHubMobileSymbol, location: Location) {
		val symbolId = symbol.symbolId
		// A feature can't be added without a symbol id.
		if (symbolId.isNullOrBlank()) {
			log.e("‼️ Error - failed to add marker b/c symbolId is null or blank for '$symbol'")
			return
		}

		symbolDisposables += getGeometryWithElevationOrBlank(location)
			.flatMapSingle { geometry ->
				val symbolName = symbol.symbol?.name ?: id
				addFeature(symbolId, symbolName, geometry)
			}
			.subscribe({}, { log.e("Error getting geometry with elevation $it", it) })
	}

	override fun removeSymbol(symbolId: String) {
		log.d("Fx removeSymbol()")

		// A synchronous throw from invoke is turned into an error signal, so callers see it
		// through the Rx chain.
		val invocation: Completable = try {
			connection.invoke(REMOVE_FEATURE, RemoveFeatureRequest(symbolId))
		} catch (e: RuntimeException) {
			Completable.error(IllegalStateException("Hub connection not active"))
		}

		symbolDisposables += invocation.execute()
	}

	// CRUD

	private fun addFeature(
		symbolId: String,
		symbolName: String,
		geometry: String,
	): Single<out BaseOpsHubFeature> {
		log.d("Fx addFeature($symbolName, $geometry, $symbolId)")

		val invocation = try {
			connection.invoke(
				AddFeatureResponse::class.java,
				ADD_FEATURE, AddFeatureRequest(
					featureLayerId = id,
					name = symbolName,
					description = "",
					geometry = geometry,
					symbolId = symbolId,
					customSymbolId = "",
				)
			)
		} catch (e: RuntimeException) {
			Single.error(IllegalStateException("Hub connection not active"))
		}

		return invocation.map { response -> response.feature.toDomainFeature() }
	}

	/**
	 * Update [feature] with the data at the provided [geometry] in the Ops Hub
	 */
	private fun updateFeature(feature: OpsHubFeature, geometry: String): Completable {
		return try {
			connection.invoke(
				UPDATE_FEATURE, UpdateFeatureRequest(
					featureId = feature.id.orEmpty(),
					name = feature.name.orEmpty(),
					description = feature.description.orEmpty(),
					geometry = geometry,
					symbolId = feature.symbolId.orEmpty(),
					customSymbolId = feature.customSymbolId.orEmpty(),
				)
			)
		} catch (e: RuntimeException) {
			Completable.error(IllegalStateException("Hub connection not active"))
		}
	}

	// Subscription

	override fun join(): Completable {
		return try {
			connection.invoke(Boolean::class.java, JOIN_FEATURE_LAYER, id)
		} catch (e: RuntimeException) {
			Single.error(IllegalStateException("Hub connection not active"))
		}.flatMapCompletable { result ->
			if (result) {
				// Handlers from an earlier join are released before registering new ones.
				subscriptions.forEach(Subscription::unsubscribe)
				subscriptions.clear()

				subscriptions += connection.on(FEATURE_ADDED, { onAddedOrUpdated(it.toDomainFeature()) },
					ServerOpsHubFeature::class.java)
				subscriptions += connection.on(FEATURE_REMOVED, { onRemoved(it.toDomainFeature()) },
					ServerOpsHubFeature::class.java)
				subscriptions += connection.on(FEATURE_UPDATED, { onAddedOrUpdated(it.toDomainFeature()) },
					ServerOpsHubFeature::class.java)

				// Cancels any stream from an earlier join so existing features aren't mined twice.
				featureDisposable?.dispose()

				val featureRequest = try {
					connection.stream(ServerOpsHubFeature::class.java, FEATURES, HubGetFeaturesRequest(id))
				} catch (e: RuntimeException) {
					Observable.error(IllegalStateException("Hub connection not active"))
				}

				// Streamed features go through the same merge as FeatureAdded events, so
				// duplicates of already known features are no-ops.
				featureDisposable = featureRequest
					.doOnError { log.e("Failed to mine the existing features for layer $id") }
					.map { it.toDomainFeature() }
					.subscribe(this::onAddedOrUpdated)

				Completable.complete()
			} else {
				Completable.error(HubException(
					"The server rejected the join call for an unknown reason"))
			}
		}
	}

	override fun leave(): Completable {
		val invocation = try {
			connection.invoke(Boolean::class.java, LEAVE_FEATURE_LAYER, id)
		} catch (e: RuntimeException) {
			Single.error(IllegalStateException("Hub connection not active"))
		}

		// A false reply from the server becomes a HubException.
		return invocation.flatMapCompletable { result ->
			if (result) Completable.complete() else Completable.error(HubException())
		}
	}

	override fun destroy() {
		featureDisposable?.dispose()

		// A disposed CompositeDisposable disposes anything added later at once, so symbol calls
		// after destroy() have no effect.
		symbolDisposables.dispose()

		subscriptions.forEach(Subscription::unsubscribe)
		subscriptions.clear()

		featuresRx.forEach { it.value.dispose() }
		featuresRx.clear()

		// Runs after local teardown; its outcome is only logged.
		leave().execute(
			{ log.e("Failed to leave feature layer $id") },
			{ log.d("Left the feature layer $id") },
		)
	}

	// Events

	/**
	 * Handle cases where a feature was added or updated. In each case we look up the existing value
	 * for the feature in the all features list and compare them. If they're equal then we get no op,
	 * otherwise we remove the old version and add the provided version.
	 */
	private fun onAddedOrUpdated(feature: BaseOpsHubFeature) {
		try {
			val currentFeatures = features.value ?: setOf()
			val currentVersion = currentFeatures.firstOrNull { it.id == feature.id }

			// if the geometry is already updated then we exit early b/c we don't need or want an update
			if (currentVersion == feature) {
				return
			}

			val allExceptUpdatedFeature = currentFeatures.filterNot { it.id == feature.id }
				.toSet()
			log.d("removed feature? '${feature.id}'!, size? ${allExceptUpdatedFeature.size}")

			// At most one push subscription per feature id; the old one is cancelled before the
			// new version replaces it.
			featuresRx.remove(feature.id)?.dispose()

			val geometry = feature.geometry

			val geometryPoint = geometry?.asPointOrNull()
			// Elevation is fetched only for points that lack it. Its errors are swallowed so the
			// merged local-update stream keeps running.
			val geometryDisposable = if (geometryPoint != null && !geometryPoint.hasElevation()) {
				// if the ops hub geometry doesn't have elevation then we'll add it from the
				// elevation service, if we fail to get elevation from the service then we push
				// the local geometry to the ops hub as is
				Completable
					.mergeArray(
						addMissingElevationToOps(geometryPoint, feature).onErrorComplete(),
						pushLocalGeometryUpdatesToOps(feature)
					)
					.execute()
			} else {
				// otherwise only the local geometry updates are pushed to the ops hub
				pushLocalGeometryUpdatesToOps(feature).subscribe()
			}
			// Stored so a later update, a removal or destroy() can cancel this push.
			featuresRx[feature.id] = geometryDisposable

			features.accept(allExceptUpdatedFeature + feature)
		} catch (e: Exception) {
			// On failure the relay keeps its previous set and this feature's push subscription is
			// dropped.
			log.e("‼️ Error in onUpdated: ${e.message}", e)
			// don't care
			featuresRx.remove(feature.id)?.dispose()
		}
	}

	/**
	 * Observe the [BaseOpsHubFeature.onGeometryUpdated] updates to [feature] on the client
	 * filter out updates that haven't occurred within 600ms and aren't significant and push those
	 * updated geometries to the ops hub
	 */
	private fun pushLocalGeometryUpdatesToOps(feature: BaseOpsHubFeature): Completable {
		// buffer(2, 1) pairs each geometry with the previous one, so nothing passes until the
		// second update. Moves near the previous point are dropped, and debounce only lets a
		// location through after 600 ms without another change.
		return feature.onGeometryUpdated
			.map { Optional(it.asPointOrNull()?.toLocation()) }
			// we do this to compare the two items without needing to keep
			// a queue len of 2 in a variable
			.buffer(2, 1)
			.filter { a -> !a[0].value.nearTo(a[1].value) }
			.map { Optional(it[1].value) }
			.debounce(600, TimeUnit.MILLISECONDS)
			.flatMapCompletable { (location) ->
				location?.let {
					getGeometryWithElevationOrBlank(it)
						.flatMapCompletable { geometry ->
							log.d("geometry is updated!")
							updateFeature(feature, geometry)
						}
				}.orComplete()
			}
	}

	/**
	 * Submits [Location] for [point] which has a missing or weird elevation in ops hub for to
	 * the [elevationService] and, if successful, creates a fixed geometry and sends an update to ops.
	 *
	 * @param point The feature's [Point] geometry which has invalid altitude
	 */
	private fun addMissingElevationToOps(
		point: Point,
		feature: BaseOpsHubFeature,
	): Completable {
		// Unlike the blank variant, no NaN fallback is sent here. If elevation can't be fetched,
		// no update is made.
		return getGeometryWithElevationOrComplete(point.toLocation())
			.flatMapCompletable {
				updateFeature(feature, it)
			}
	}

	private fun onRemoved(feature: BaseOpsHubFeature) {
		val currentFeatures = features.value ?: setOf()
		// Stop pushing geometry for the removed feature before dropping it from the set.
		featuresRx.remove(feature.id)?.dispose()
		features.accept(currentFeatures.filterNot { it.id == feature.id }
			.toSet())
	}

	// Helpers

	/**
	 * Adds a geometry w/ elevation for the provided [Location], or a blank geometry if the
	 * maybe is empty / there's an error
	 */
	private fun getGeometryWithElevationOrBlank(location: Location): Maybe<String> {
		// With no elevation the point is sent with NaN elevation. If even that geometry can't be
		// built, the Maybe is empty and the caller does nothing.
		return getGeometryWithElevationOrComplete(location)
			.switchIfEmpty(Maybe.create {
				// if the geometry request is empty due to an error, we send a point with NaN for
				// the elevation
				val fallbackGeometry = location.toGeometryJson(Double.NaN)
				if (fallbackGeometry != null) it.onSuccess(fallbackGeometry)
				else it.onComplete()
			})
	}

	/**
	 * Returns a string representation of [location] with elevation or a [Maybe.empty] if there was
	 * an error getting the elevation of [location]
	 */
	private fun getGeometryWithElevationOrComplete(location: Location): Maybe<String> {
		log.d("Fx getGeometryWithElevation()")
		// A timeout after 2500 ms counts as an error, and every error becomes an empty result.
		return elevationService.getElevation(location)
			.timeout(2500, TimeUnit.MILLISECONDS)
			.map {
				log.d("got elevation ${it.value}")
				location.toGeometryJson(it.value) ?: throw Exception("geometry was null")
			}
			.doOnError { log.e("‼️ Error getting the elevation for $location", it) }
			.onErrorComplete()
	}

	private fun OpsHubFeature.toDomainFeature() = BaseOpsHubFeature(this)

	/**
	 * Parses this JSON geometry and returns it projected if it is a [Point], otherwise null
	 */
	private fun String.asPointOrNull(): Point? =
		(Geometry.fromJsonOrNull(this) as? Point)?.projectGeometry()
}
