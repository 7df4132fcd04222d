/*
 * Wraps one organization reached over a SignalR hub connection, delegating its metadata properties
 * to the given metadata object and exposing hub method calls as RxJava Singles through the private
 * safe helper. On construction it subscribes to the MissionAdded push and, on an IO coroutine,
 * fetches the existing missions. Both paths build missions through the factory and add them to the
 * missions relay. Responses carrying a success flag are unwrapped inside map, so a failure
 * surfaces as an error Single. destroy removes the push subscription and destroys each mission the
 * relay currently holds.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.request.HubGetImageryLayersRequest
import com.selbenex.pilotcore.model.hub.ops.request.HubGetMissionByCodeRequest
import com.selbenex.pilotcore.model.hub.ops.request.SignedTileUrlRequest
import com.selbenex.pilotcore.model.hub.ops.response.BaseHubImageryLayersResponse
import com.selbenex.pilotcore.model.hub.ops.response.BaseHubMobileLinesResponse
import com.selbenex.pilotcore.model.hub.ops.response.BaseHubMobileSymbolsResponse
import com.selbenex.pilotcore.model.hub.ops.response.BaseOpsHubGetMissionByCodeResponse
import com.selbenex.pilotcore.model.hub.ops.response.BaseOpsHubMobileLineMetadata
import com.selbenex.pilotcore.model.hub.ops.response.SerializableOpsHubGetLicenseResponse
import com.selbenex.pilotkit.common.extension.plusAssign
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayerMetadata
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionStatsMeta
import com.selbenex.pilotkit.model.hub.ops.OpsHubMobileLineMetadata
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganization
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganizationMetadata
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import com.selbenex.pilotkit.model.hub.ops.response.OpsHubGetVideoLicenseResponse
import com.jakewharton.rxrelay3.BehaviorRelay
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubException
import com.microsoft.signalr.Subscription
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import org.koin.core.scope.Scope

class BaseOpsHubOrganization(

    private val metadata: OpsHubOrganizationMetadata,
    private val connection: HubConnection

) : OpsHubOrganization, PilotCoreComponent, OpsHubOrganizationMetadata by metadata {

    private val rootScope: Scope = getKoin().rootScope
    /**
     * Resolved from the root Koin scope on first use, which is either the initial fetch coroutine
     * or the first MissionAdded push.
     */
    private val missionFactory: OpsHubMissionFactory by lazy { rootScope.get() }

    /**
     * Starts with an empty mutable list, so subscribers get a value immediately, even before the
     * initial fetch finishes.
     */
    override val missions: BehaviorRelay<MutableList<OpsHubMission>> = BehaviorRelay.createDefault(mutableListOf())

    private val missionAddedSubscription: Subscription

    init {
        this.log.d("Received hub organization ${metadata.name}")

        // Registered before the fetch is launched, so missions pushed while GetMissions is still
        // in flight are handled too.
        missionAddedSubscription = connection.on(MISSION_ADDED, this::onMissionAdded, SerializableOpsHubMissionMetadata::class.java)

        // This scope is not tied to the object's lifetime. On any failure the error is only logged
        // and missions keeps its earlier contents.
        CoroutineScope(Threads.ioDispatcher).launch {
            try {
                val availableMissions = connection
                    .safe<Array<SerializableOpsHubMissionMetadata>>(GET_MISSIONS)
                    .await()
                    .map { missionFactory.create(it, connection) }

                missions.plusAssign(availableMissions)

            } catch (e: Exception) {
                log.e("Could not get available missions", e)
            }
        }
    }

    /**
     * Each read of this property invokes the hub again and returns a new Single.
     */
    override val missionMetas: Single<List<OpsHubMissionStatsMeta>> get() {
        return connection
            .safe<Array<SerializableOpsHubMissionStatsMeta>>(GET_MISSION_METAS)
            .map { it.toList() }
    }

    override fun getMission(code: String): Single<OpsHubMission> {
        val request = HubGetMissionByCodeRequest(code = code)

        return connection
            .safe<BaseOpsHubGetMissionByCodeResponse>(GET_MISSION_WITH_CODE, request)
            .map {
                // A failed lookup raises an exception carrying the server's error text, and the
                // factory is not called.
                if (!it.success)
                    throw Exception(it.error)
                missionFactory.create(it.hubMission, connection)
            }
    }

    override val mobileLines: Single<Array<OpsHubMobileLineMetadata>> get() {
        return connection
            .safe<BaseHubMobileLinesResponse>(GET_MOBILE_LINES, Any())
            .map {
                // A failed response becomes a HubException. A successful one with null mobileLines
                // maps to an empty array.
                if (!it.success)
                    throw HubException(it.error)

                (it.mobileLines ?: arrayOf<BaseOpsHubMobileLineMetadata>()) as Array<OpsHubMobileLineMetadata>
            }
    }

    override val mobileSymbols: Single<List<OpsHubSymbol>> get() {
        return connection
            .safe<BaseHubMobileSymbolsResponse>(GET_MOBILE_SYMBOLS, Any())
            .map {
                if (!it.success)
                    throw HubException(it.error)

                // Logs each wrapper's id beside its inner symbol's id and then keeps only the
                // inner symbols. A null list yields an empty list.
                it.mobileSymbols
                    ?.onEach { symbol -> log.d("id: ${symbol.id}, symbol.id: ${symbol.symbol.id}")
                } ?.map { it.symbol }
                ?: listOf()
            }
    }

    override fun getImageryLayers(teamIds: List<String>): Single<List<OpsHubImageryLayerMetadata>> {
        return connection
            .safe<BaseHubImageryLayersResponse>(
                GET_IMAGERY_LAYERS,
                HubGetImageryLayersRequest(teamIds)
            )
            .map {
                if (!it.success)
                    throw HubException(it.error)

                // A successful response with no layers yields an empty list rather than an error.
                it.imageryLayers ?: listOf()
            }
    }

    override fun getSignedTileUrl(tileUrl: String): Single<String> {
        val trimmedTileUrl = tileUrl.replace("https://$id.s3.amazonaws.com/", "")

        return connection
            .safe<String>(
                GET_SIGNED_TILE_URL,
                SignedTileUrlRequest(bucketName = id, objectKey = trimmedTileUrl, verb = GET_VERB)
            )
    }

    /**
     * Read from the stored metadata without a hub call. The function overload below asks the hub
     * instead.
     */
    override val hasVideoLicense: Boolean
        get() = metadata.hasVideoLicense

    /**
     * A null hasVideoLicense in the response counts as false.
     */
    override fun hasVideoLicense(): Single<out Boolean> = videoLicense.map { it.hasVideoLicense == true }

    override val videoLicense: Single<out OpsHubGetVideoLicenseResponse> get() {
        // Every error, including the inactive-connection error from safe, is replaced by a
        // response built with false, so this Single never signals an error.
        return connection.safe<SerializableOpsHubGetLicenseResponse>(GET_VIDEO_LICENSE)
            .onErrorReturn {
                log.e("Failed to get video licenses", it)
                SerializableOpsHubGetLicenseResponse(false)
            }
    }

    override fun destroy() {
        log.d("Destroying OpsHub organization")
        // Unsubscribing first stops new missions from being added while existing ones are torn
        // down.
        missionAddedSubscription.unsubscribe()
        // The destroyed missions stay in the relay, because the list is not cleared.
        missions.value
            ?.onEach { it.destroy() }
    }

    //region Hub callbacks

    private fun onMissionAdded(metadata: SerializableOpsHubMissionMetadata) {
        missions += missionFactory.create(metadata, connection)
    }

    //endregion Hub callbacks

    /**
     * Invokes a hub method; if the connection throws synchronously (e.g. it is not active),
     * an error [Single] is returned instead.
     */
    private inline fun <reified T : Any> HubConnection.safe(method: String, vararg args: Any): Single<T> {
        return try {
            // invoke can throw before returning a Single. Only a RuntimeException is caught, and
            // the original exception is dropped in favour of a fixed message.
            this.invoke(T::class.java, method, *args)
        } catch (e: RuntimeException) {
            Single.error(IllegalStateException("Hub connection not active"))
        }
    }

    /**
     * These strings must match the hub's server method and event names exactly.
     */
    private companion object {
        const val GET_MISSIONS = "GetMissions"
        const val GET_MISSION_METAS = "GetMissionMetas"
        const val GET_MISSION_WITH_CODE = "GetMissionWithCode"
        const val GET_MOBILE_LINES = "GetOrgsMobileLines"
        const val GET_MOBILE_SYMBOLS = "GetOrgsMobileSymbols"
        const val GET_IMAGERY_LAYERS = "GetImageryLayers"

        const val GET_SIGNED_TILE_URL = "GetSignedTileUrl"

        const val GET_VERB = "get"
        const val MISSION_ADDED = "MissionAdded"
        const val GET_VIDEO_LICENSE = "GetVideoLicense"
    }
}
