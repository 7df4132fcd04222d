/*
 * Keeps Ops Hub state for the current pilot. It follows the organization stream, and on each new
 * organization it swaps the subscriptions that feed mission lists, mission stats, the video
 * licence flag and imagery layers into relays that callers observe. Client calls and symbol
 * handling are delegated, while this class owns mission selection, broadcasting and restoring
 * saved missions. setMission publishes the active mission and the device/use-case pair; when the
 * hub link goes from disconnected to connected, the init pipeline looks that mission up again in
 * the organization's list and passes it back to setMission.
 */
package com.selbenex.pilotcore.service.hub.ops

import android.content.Context
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.model.hub.ops.BaseOpsHubImageryLayer
import com.selbenex.pilotcore.model.hub.ops.BaseOpsHubSymbolManager
import com.selbenex.pilotcore.model.hub.ops.client.BaseOpsHubClient
import com.selbenex.pilotcore.model.storage.PilotSavedMissionJoin
import com.selbenex.pilotcore.model.storage.SavedMission
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.common.extension.clear
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.plusAssign
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.hub.ops.OpsHubClient
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionStatsMeta
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganization
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbolManager
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.hub.OpsHubService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxObservable
import okhttp3.OkHttpClient

class BaseOpsHubService(
    context: Context,
    okHttpClient: OkHttpClient,
    private val pilotDatabase: PilotDatabase,
) :
    OpsHubService,
    OpsHubClient by BaseOpsHubClient(context, okHttpClient),
    OpsHubSymbolManager by BaseOpsHubSymbolManager() {

    override val confirmMarkerDelete: Boolean
        get() = confirmMarkerDeleteValue
    /**
     * Defaults to true until setConfirmMarkerDelete changes it; it is a plain field, not a relay,
     * so readers only see the value at the moment they read it.
     */
    private var confirmMarkerDeleteValue = true

    override fun setConfirmMarkerDelete(confirmMarkerDelete: Boolean) {
        confirmMarkerDeleteValue = confirmMarkerDelete
    }

    /**
     * Only setMission writes this; callers see it through deviceUseCaseMode, which drops repeats,
     * so setting the same device type and mode twice emits only once.
     */
    private val rawDeviceUseCaseMode =
        BehaviorRelay.createDefault<Optional<Pair<DeviceType, UseCaseMode>>>(Optional())
    override val activeMission: BehaviorRelay<Optional<OpsHubMission>> =
        BehaviorRelay.createDefault(Optional())
    override val addedMissions: BehaviorRelay<MutableList<OpsHubMission>> =
        BehaviorRelay.createDefault(mutableListOf())
    /**
     * Has no default, so subscribers get nothing until a connected organization emits its
     * missions; disconnect resets it to an empty list.
     */
    override val orgMissions: BehaviorRelay<List<OpsHubMission>> = BehaviorRelay.create()
    override val orgMissionMetas: BehaviorRelay<List<OpsHubMissionStatsMeta>> =
        BehaviorRelay.createDefault(listOf())
    override val deviceUseCaseMode = rawDeviceUseCaseMode.distinctUntilChanged()!!
    override val isMsatEnabled = BehaviorRelay.createDefault(false)!!
    override val imageryLayers: BehaviorRelay<List<OpsHubImageryLayer>> = BehaviorRelay.create()

    /**
     * Holds the mission object that is currently broadcasting; getAndSet in setMission returns the
     * previous one so it can be stopped in the same step.
     */
    private val currentMission = AtomicReference<OpsHubMission>()
    /**
     * Holds the organization whose subscriptions live in rxDisposable; null means disconnected,
     * and addMission fails while it is null.
     */
    private val currentOrganization = AtomicReference<OpsHubOrganization>()
    private val rxDisposable = CompositeDisposable()

    init {
        CompositeDisposable(
            isOpsHubConnected
                // detect change from not connected to connected
                .buffer(2, 1)
                .filter { (p, c) -> !p && c }
                .switchMap {
                    // Wait for an initial mission and deviceUseCaseMode to be set
                    Observable.combineLatest(
                        activeMission,
                        deviceUseCaseMode,
                        { mission, pair ->
                            val (deviceType, useCaseMode) = pair.value ?: Pair(null, null)
                            // The order is mission, mode, device; the destructuring in the
                            // following steps relies on it.
                            Triple(mission.value, useCaseMode, deviceType)
                        },
                    )
                        .take(1)
                        .filter { (it, a, b) -> it != null && a != null && b != null }
                }
                .switchMap { (activeMission, useCaseMode, deviceType) ->
                    // Wait for the opsHubMission to be retrieved
                    organization.switchMap { it.value?.missions.orNever() }
                        .map { missions ->
                            Triple(missions.find { it.id == activeMission?.id }, useCaseMode, deviceType)
                        }
                        .filter { (mission) -> mission != null }
                        .take(1)
                }
                .subscribe { (mission, useCaseMode, deviceType) ->
                    if (useCaseMode == null || deviceType == null) return@subscribe
                    // Passes the pilot's call sign if known; setMission falls back to the pilot
                    // name.
                    setMission(mission, pilot?.callSign?.value, deviceType, useCaseMode)
                },
            // Connect or disconnect whenever the organization changes
            organization.subscribe {
                it.value.let { org ->
                    if (org == null) {
                        // Disconnects once per organization, so a repeated empty value after a
                        // disconnect does nothing.
                        if (currentOrganization.get() != null) {
                            disconnect()
                        }
                    } else {
                        // Compares by equality, so re-emitting the same organization keeps the
                        // existing subscriptions.
                        if (currentOrganization.get() != org) {
                            connect(org)
                        }
                    }
                }
            },
        )
    }

    /**
     * Returns the already added mission with the same code, or else fetches it from the
     * organization, appends it to addedMissions and stores it as a saved mission linked to the
     * pilot, using 0 as the end date when the mission has none. Fails with IllegalStateException
     * when no pilot or organization is set.
     */
    override fun addMission(code: String): Single<OpsHubMission> {
        val pilot = pilot ?: return Single.error(IllegalStateException())
        val org = currentOrganization.get() ?: return Single.error(IllegalStateException())
        return addedMissions.toSingle()
            .flatMap {
                val missionPre = it.firstOrNull { it.code == code }
                return@flatMap when (missionPre) {
                    null -> org.getMission(code)
                        .doOnSuccess {
                            addedMissions += it
                            pilotDatabase.missionDao.addSavedMission(
                                SavedMission(it.id, EncryptedString(code), it.endDate ?: 0L),
                                PilotSavedMissionJoin(it.id, pilot.id),
                            )
                        }
                        .subscribeOn(Threads.ioScheduler)

                    else -> Single.just(missionPre)
                }
            }
    }

    override fun setMission(
        mission: OpsHubMission?,
        callSign: String?,
        deviceType: DeviceType,
        useCaseMode: UseCaseMode,
    ) {
        val current = activeMission.value?.value
        // True when the incoming id equals the active one, including when both are null. Example:
        // with "A" active, an incoming "A" keeps the relay and symbols, stops the old object's
        // broadcast without leaving, and broadcasts on the new object without joining; an incoming
        // "B" publishes B, reinitializes symbols, leaves A and joins B.
        val isNewOpsHubMission = current?.id == mission?.id
        if (!isNewOpsHubMission) {
            activeMission.accept(Optional(mission))
            initializeSymbols(mission, currentOrganization.get())
        }
        currentMission.getAndSet(mission)?.let { oldMission ->
            oldMission.stopBroadcasting()
            if (!isNewOpsHubMission) oldMission.leave().execute { DsLog.i("Left mission ${oldMission.name}") }
        }
        // Without a pilot nothing is broadcast or joined, but the mission is still published
        // above.
        pilot?.let { pilot ->
            val callSign = callSign ?: pilot.name
            mission?.startBroadcasting(
                pilot.id,
                callSign,
            )
            if (!isNewOpsHubMission) {
                mission?.join()?.execute(
                    {
                        DsLog.e(
                            "Error joining the mission!",
                            it,
                        )
                    },
                    { DsLog.i("Joined mission $callSign") },
                )
            }
        }
        // A null mission clears the device/use-case pair, so the reconnect pipeline in init has
        // nothing to restore.
        if (mission == null) rawDeviceUseCaseMode.accept(Optional())
        else rawDeviceUseCaseMode.accept(Optional(deviceType to useCaseMode))
    }

    private fun connect(organization: OpsHubOrganization) {
        val dao = pilotDatabase.missionDao
        // Returns before touching currentOrganization when no pilot is set, so the next
        // organization emission tries again.
        val pilot = pilot ?: return
        // Must run before the saved-mission restore below, because addMission reads
        // currentOrganization.
        currentOrganization.getAndSet(organization)?.destroy()

        // Drops the previous organization's subscriptions before adding this one's.
        rxDisposable.clear()

        rxDisposable.plusAssign(
            dao.getSavedMissions(pilot.id)
                .flatMapCompletable { missions ->
                    mutableListOf<Completable>().apply {
                        // Expired saved missions are removed from the database, and active ones
                        // are re-added through addMission with their code's value, which returns
                        // existing entries for codes already added. concat runs these one at a
                        // time in list order.
                        missions.groupBy { it.isExpired }.run {
                            /* Expired */ get(true)?.forEach {
                                add(dao.removeSavedMission(it.id))
                                add(dao.removeSavedMission(it))
                            }
                            /* Active */ get(false)?.forEach {
                                add(addMission(it.code.value).ignoreElement())
                            }
                        }
                    }.let { Completable.concat(it) }
                }
                .subscribe(),
        )

        rxDisposable.plusAssign(
            organization.hasVideoLicense().execute { isMsatEnabled.accept(it) },
        )

        rxDisposable.plusAssign(
            organization.missions.subscribe(
                orgMissions::accept,
            ),
        )

        rxDisposable.plusAssign(
            rxObservable {
                // The first fetch is immediate, then one runs MISSION_STATS_INTERVAL_S seconds
                // after each attempt ends; a failed fetch is logged and the loop goes on.
                while (isActive) {
                    try {
                        organization.missionMetas.await().let { metas -> send(metas) }
                    } catch (ce: CancellationException) {
                        // Rethrown so that disposing the subscription ends the loop instead of
                        // being logged as a poll error.
                        throw ce
                    } catch (t: Exception) {
                        DsLog.w("Error occurred while polling for mission metas: ${t.message}", t)
                    }
                    delay(MISSION_STATS_INTERVAL_S.seconds)
                }
            }.subscribe(orgMissionMetas::accept),
        )

        // Reloads imagery layers each time a different mission becomes active, using its team ids,
        // or an empty list when it has none.
        rxDisposable.plusAssign(activeMission
            .filter { it.hasValue() }
            .map { it.value!! }
            .distinctUntilChanged()
            .subscribe { mission ->
                organization.getImageryLayers(
                    mission.teamIds.orEmpty()
                )
                    .execute {
                        imageryLayers.accept(it.map { BaseOpsHubImageryLayer(it) })
                    }
            })
    }

    /**
     * activeMission, isMsatEnabled and imageryLayers keep their last values here; only the
     * organization-derived lists and the added missions are reset.
     */
    private fun disconnect() {
        rxDisposable.clear()
        currentOrganization.getAndSet(null)?.destroy()
        addedMissions.value?.forEach { it.destroy() }
        addedMissions.clear()
        orgMissions.accept(emptyList())
        orgMissionMetas.accept(emptyList())
        dispose()
    }

    private companion object {
        /**
         * Pause in seconds between the end of one mission-stats fetch and the start of the next.
         */
        const val MISSION_STATS_INTERVAL_S = 3L
    }
}
