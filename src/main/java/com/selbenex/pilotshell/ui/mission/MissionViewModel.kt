/*
 * Builds the mission-picker screen state by combining auth, hub, mission, device, weather and
 * settings streams into LiveData, and turns user actions into calls on those services. Missions
 * from the added and org lists are filtered by the search query, flagged as selected and sorted by
 * the stored sort key once; the fly, training and MSAT lists all derive from that pipeline. Relays
 * hold the query, the selected mission and the selected site, so select, search and reset only
 * push values and every dependent stream recomputes. The join methods clear or set the site, COA
 * and flight type before calling setMission.
 */
package com.selbenex.pilotshell.ui.mission

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.map
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.distinctByDiff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.mapOnError
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.MissionPilotId
import com.selbenex.pilotkit.model.MissionSortKey
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.mission.FlightType
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.mission.MissionService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.system.WeatherService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.common.extension.openStorePage
import com.selbenex.pilotshell.model.mission.LastOpsMission
import com.selbenex.pilotshell.model.mission.ViewCoa
import com.selbenex.pilotshell.model.mission.ViewFlightType
import com.selbenex.pilotshell.model.mission.ViewOpsMission
import com.selbenex.pilotshell.model.mission.ViewSite
import com.selbenex.pilotshell.ui.systeminfo.Logout
import com.selbenex.pilotshell.ui.systeminfo.LogoutDelegate
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.get

/**
 * Screen state for choosing and joining a mission; most public properties are LiveData views over
 * service streams.
 */
class MissionViewModel(app: Application) : AndroidViewModel(app), PilotShellComponent, Logout {

    private val logoutDelegate = LogoutDelegate()

    /**
     * Picks the fallback use-case mode in lastMission: Msat when true, NativeDrone otherwise.
     */
    private val isIq = app.resources.getBoolean(R.bool.is_iq)

    /**
     * A publish relay, so an add result reaches only current observers and is never replayed;
     * success is right(Unit) and failure is left.
     */
    private val addResponse = PublishRelay.create<Either<ViewOpsMission, Unit>>()
    /**
     * A typed call sign, when present, takes precedence over the logged-in pilot's call sign in
     * callSign.
     */
    private val inputCallSign = BehaviorRelay.createDefault<Optional<String>>(Optional())

    /**
     * Empty whenever the status is anything other than LoggedIn.
     */
    private val pilot =
        get<AuthService>().pilotStatus
            .map { Optional((it as? PilotStatus.LoggedIn)?.pilot) }

    /**
     * Holds an already-lowercased query; the empty default matches every mission because
     * contains("") is true.
     */
    private val searchQuery = BehaviorRelay.createDefault("")

    /**
     * Empty unless the secondary view source is a video source.
     */
    private val secondarySensor =
        get<ViewSourceService>().viewSourceConfig
            .map { Optional((it.secondary as? ViewSource.Video)?.sensor) }

    private val selectedMission = BehaviorRelay.createDefault<Optional<OpsHubMission>>(Optional())
    private val selectedSite = BehaviorRelay.createDefault<Optional<DsrSite>>(Optional())
    private val selectedSortKey = get<GlobalDefault>().missionSortKey

    // Weather is refetched when connectivity changes or the location moves noticeably
    private val currentWeather =
        get<DeviceService>().networkStatus
            .distinctUntilChanged { it.isConnected }
            .switchMap {
                // Each connectivity change restarts the location subscription; empty fixes are
                // dropped, and switchMapSingle drops a pending weather request once a newer
                // location arrives.
                get<DeviceService>().location
                    .filter { it.hasValue() }
                    .map { it.value!! }
                    .distinctByDiff { a, b -> a.nearTo(b, 0.1) }
            }
            .switchMapSingle { get<WeatherService>().getWeather(it).mapOnError() }

    /**
     * combineLatest emits nothing until all five sources have emitted, and recomputes on any
     * change. Added missions come before org missions and carry the true flag; selection is
     * matched by equality with the selected hub mission.
     */
    private val viewMissions =
        Observable.combineLatest(
            get<HubService>().addedMissions,
            get<HubService>().orgMissions,
            searchQuery,
            selectedMission,
            selectedSortKey,
        ) { addedList, orgList, query, selected, sortKey ->
            val missions = addedList
                .filter { it.name.lowercase().contains(query) }
                .map { ViewOpsMission(it, true, it == selected.value) } +
                orgList
                    .filter { it.name.lowercase().contains(query) }
                    .map { ViewOpsMission(it, false, it == selected.value) }

            // Sorts are stable, so ties keep added-before-org order; any key not listed, such as
            // an end-date-newest key, falls to descending end date.
            val sortedMissions =
                when (sortKey) {
                    MissionSortKey.StartDateNewest -> missions.sortedByDescending { it.startDate }
                    MissionSortKey.StartDateOldest -> missions.sortedBy { it.startDate }
                    MissionSortKey.EndDateOldest -> missions.sortedBy { it.endDate }
                    // Names are trimmed and lowercased, so "  beta" sorts next to "Beta" instead
                    // of before every letter.
                    MissionSortKey.NameAz -> missions.sortedBy { it.name.lowercase().trim() }
                    MissionSortKey.NameZa -> missions.sortedByDescending { it.name.lowercase().trim() }
                    else -> missions.sortedByDescending { it.endDate }
                }

            // The key travels with the list, so observers know which order they received.
            sortedMissions to sortKey
        }

    /**
     * One-shot results of add(missionCode).
     */
    val add = addResponse.toLiveData()

    /**
     * Example: with nothing typed and a pilot whose call sign wraps "R7", the result is "R7"; with
     * no pilot and nothing typed it is null.
     */
    val callSign =
        Observables
            .combineLatest(pilot, inputCallSign) { currentPilot, typedCallSign -> typedCallSign.value to currentPilot.value?.callSign }
            .toLiveData()
            .map { it.first ?: it.second?.value }

    /**
     * If the selected mission's COA is in the list, only that COA is offered, pre-selected;
     * otherwise every COA is offered with the first one marked. An empty list yields an empty
     * result.
     */
    val coas =
        Observable
            .combineLatest(get<MissionService>().coas, selectedMission) { list, mission ->
                val coaId = mission.value?.coaId
                val coa = list.find { it.id == coaId }

                coa
                    ?.let { listOf(ViewCoa(it, true)) }
                    ?: list.mapIndexed { i, e -> ViewCoa(e, i == 0) }
            }
            .toLiveData()

    /**
     * Comparing with false also drops missions whose isTraining is null; they appear in neither
     * this list nor trainingMissions.
     */
    val flyMissions =
        viewMissions
            .map { (list, key) -> list.filter { it.isTraining == false } to key }
            .toLiveData()

    val flightTypes =
        selectedMission
            .map { mission ->
                val opsHubMission = mission.value
                // Null is passed through when no mission is selected.
                ViewFlightType.from(opsHubMission, opsHubMission?.clientFlightType)
            }
            .toLiveData()

    /**
     * True only when both the internet and the ops hub report connected.
     */
    val isConnected =
        Observable
            .combineLatest(
                get<DeviceService>().networkStatus.map { it.isConnected },
                get<HubService>().isOpsHubConnected,
            ) { isInternetConnected, isOpsHubConnected ->
                log.d("device: $isInternetConnected, hub: $isOpsHubConnected")
                log.d("isConnected: ${isInternetConnected && isOpsHubConnected}")
                isInternetConnected && isOpsHubConnected
            }
            .toDistinctLiveData()

    val isMsatEnabled = get<HubService>().isMsatEnabled.toDistinctLiveData()

    /**
     * ofType means nothing is emitted before a login, and the last value stays after the status
     * leaves LoggedIn.
     */
    val isRemoteEnabled =
        Observable
            .combineLatest(
                get<AuthService>().pilotStatus
                    .ofType(PilotStatus.LoggedIn::class.java)
                    .map { (account) -> account.isDsrEnabled },
                get<HubService>().isDsrHubConnected,
            ) { isFeatureEnabled, isDsrHubConnected ->
                log.d("feature: $isFeatureEnabled, hub: $isDsrHubConnected")
                isFeatureEnabled && isDsrHubConnected
            }
            .toDistinctLiveData()

    /**
     * Same login gating as isRemoteEnabled.
     */
    val isScreenSharingEnabled =
        get<AuthService>().pilotStatus
            .ofType(PilotStatus.LoggedIn::class.java)
            .map { it.organization.isScreenSharingEnabled }
            .toDistinctLiveData()

    /**
     * Rebuilds the pilot's previous session from stored pilot fields, matched against the current
     * COA and mission lists.
     */
    val lastMission =
        Observables
            .combineLatest(
                pilot,
                get<MissionService>().coas,
                get<HubService>().addedMissions,
                get<HubService>().orgMissions,
            ) { pilot, coas, addedMissions, orgMissions ->
                val callSign = pilot.value?.callSign?.value
                val deviceType = pilot.value?.lastDeviceType

                // A call sign, a device type and a pilot are all required, or there is no last
                // mission.
                if (pilot.value == null || callSign == null || deviceType == null) {
                    return@combineLatest Optional(null)
                }

                // The stored mission id must still exist in the added or org list.
                val hubMission = (addedMissions + orgMissions).firstOrNull { it.id == pilot.value?.lastMissionId }
                    ?: return@combineLatest Optional(null)

                val lastFlightTypeId = pilot.value?.lastFlightTypeId

                // The stored flight type is kept only if the mission still allows it; otherwise
                // flightType ends up null.
                val flightTypeId =
                    hubMission.clientAllowedFlightTypes?.firstOrNull { it == lastFlightTypeId }

                val useCaseMode =
                    if (isIq) {
                        UseCaseMode.Msat
                    } else {
                        UseCaseMode.NativeDrone
                    }

                // A stored mode wins over the platform default.
                val lastUseCaseMode = pilot.value?.lastUseCaseMode ?: useCaseMode

                // No match leaves the COA null rather than cancelling the last mission.
                val coa = coas.firstOrNull { it.id == pilot.value?.lastCoaId }
                val flightType =
                    flightTypeId?.let {
                        // An empty id is kept as the id but shown with the name "Unspecified".
                        val flightTypeIdName = it.ifEmpty { "Unspecified" }
                        FlightType(it, flightTypeIdName)
                    }
                val value = LastOpsMission(callSign, coa, deviceType, flightType, lastUseCaseMode, hubMission)

                Optional(value)
            }
            .toLiveData()
            .map { it.value }

    /**
     * Distinct, so re-selecting the same mission does not notify observers again.
     */
    val mission =
        selectedMission
            .toDistinctLiveData()
            .map { it.value }

    /**
     * The full sorted list, training and non-training alike.
     */
    val msatMissions = viewMissions.toLiveData()

    /**
     * Each aspect side is multiplied by the matching video scale; for example x=4 with sx=2 gives
     * 8 as the width term. Without a secondary sensor the defaults are 4:3 and scale (1, 1).
     */
    val secondaryAspectRatio =
        Observables
            .combineLatest(
                secondarySensor.switchMap { sensor ->
                    sensor.value?.videoControl?.aspectRatio
                        ?: Observable.just(AspectRatio.of(4, 3))
                },
                secondarySensor.switchMap { sensor ->
                    sensor.value?.control?.videoScale
                        ?: Observable.just(1f to 1f)
                },
            ) { ar, (sx, sy) -> "${ar.x * sx}:${ar.y * sy}" }
            .toDistinctLiveData()

    /**
     * Read by joinDsrSite, so it only has a value once something has observed it.
     */
    val sitePair =
        Observable
            .combineLatest(
                selectedSite,
                get<GlobalDefault>().lengthUnitSystem,
            ) { site, lengthUnit -> site.value to lengthUnit }
            .toDistinctLiveData()

    /**
     * Sorted by name, with the selected site flagged.
     */
    val sites =
        Observable
            .combineLatest(selectedSite, get<HubService>().availableSites) { selectedSite, sites ->
                sites
                    .map { ViewSite(it, it == selectedSite.value) }
                    .sortedBy { it.name }
            }
            .toLiveData()

    val sortKey = selectedSortKey.toDistinctLiveData()

    val trainingMissions =
        viewMissions
            .map { (list, key) -> list.filter { it.isTraining == true } to key }
            .toLiveData()

    /**
     * Pairs whether telemetry is enabled with the stored telemetry type.
     */
    val telemetryPair =
        Observables
            .combineLatest(
                get<SystemService>().systemState.map { it.isTelemetryEnabled },
                get<GlobalDefault>().telemetryType,
            ).toLiveData()

    val viewSources = get<ViewSourceService>().viewSourceConfig.toLiveData()

    /**
     * startWithItem gives combineLatest an empty weather value, so units reach the UI before the
     * first fetch completes.
     */
    val weather =
        Observables
            .combineLatest(
                currentWeather.startWithItem(Optional()),
                get<GlobalDefault>().lengthUnitSystem,
                get<GlobalDefault>().temperatureUnitSystem,
            ) { weather, lengthUnitSystem, temperatureUnitSystem ->
                Triple(weather.value, lengthUnitSystem, temperatureUnitSystem)
            }
            .toDistinctLiveData()

    /**
     * Holds only add() subscriptions; onCleared disposes them, which cancels any add still
     * running.
     */
    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        rxDisposable.dispose()
    }

    fun add(missionCode: String) {
        rxDisposable +=
            get<HubService>()
                .addMission(missionCode)
                .execute(
                    { addResponse.accept(right(Unit)) },
                    { addResponse.accept(left(ViewOpsMission(it, true))) },
                )
    }

    /**
     * Uses the cached LiveData value; without an observer or a selected site it does nothing.
     */
    fun joinDsrSite() {
        val (site, _) = sitePair.value ?: return

        if (site == null) return

        // The COA and flight type are cleared before the site is applied.
        get<MissionService>().setCoa(null)
        get<MissionService>().setFlightType(null)

        get<HubService>()
            .siteManager
            .execute { manager -> manager.value?.let { it.setSite(site) } }
    }

    /**
     * Leaves the DSR site before rejoining, then restores the COA and flight type before
     * setMission.
     */
    fun joinLastMission() {
        val lastMission = lastMission.value ?: return

        get<HubService>()
            .siteManager
            .execute { manager -> manager.value?.let { it.setSite(null) } }

        get<MissionService>().setCoa(lastMission.coa)
        get<MissionService>().setFlightType(lastMission.flightType)

        get<HubService>()
            .setMission(
                lastMission.hubMission,
                lastMission.callSign,
                lastMission.deviceType,
                lastMission.useCaseMode,
            )
    }

    fun joinMission(missionPilotId: MissionPilotId) {
        val mission = mission.value ?: return

        // Only the NativeDrone variant carries a COA and flight type; for other variants both are
        // null.
        val coa = (missionPilotId as? MissionPilotId.NativeDrone)?.coa
        val flightType = (missionPilotId as? MissionPilotId.NativeDrone)?.flightType

        get<HubService>()
            .siteManager
            .execute { manager -> manager.value?.let { it.setSite(null) } }

        // Stores the same mission, COA and flight-type ids that lastMission matches against later.
        // The call is started without waiting for it to finish.
        get<AuthService>()
            .updatePilot(
                missionPilotId.callSign,
                missionPilotId.deviceType,
                missionPilotId.useCaseMode,
                mission.id,
                coa?.id,
                flightType?.id,
            )
            .execute()

        // Set before setMission, as in joinLastMission.
        get<MissionService>().setCoa(coa)
        get<MissionService>().setFlightType(flightType)

        get<HubService>()
            .setMission(
                mission,
                missionPilotId.callSign,
                missionPilotId.deviceType,
                missionPilotId.useCaseMode,
            )
    }

    /**
     * A null mission means flying without a hub mission, so the COA and flight type are cleared as
     * well.
     */
    fun joinOfflineMission() {
        get<HubService>().setMission(null)

        get<MissionService>().setCoa(null)
        get<MissionService>().setFlightType(null)
    }

    fun launchIq(activity: Activity) {
        // A missing launch intent or a failed start both fall back to the store page.
        val intent = activity.packageManager.getLaunchIntentForPackage("com.selbenex.iq")
        if (intent != null) {
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                activity.openStorePage(true)
            }
        } else {
            activity.openStorePage(true)
        }
    }

    /**
     * Leaves the selected site and the sort key unchanged.
     */
    fun reset() {
        searchQuery.accept("")
        selectedMission.accept(Optional())
    }

    fun search(query: String) {
        // Lowercased here because viewMissions compares against lowercased names.
        searchQuery.accept(query.lowercase())
    }

    fun select(mission: ViewOpsMission) {
        selectedMission.accept(Optional(mission.hubMission))
    }

    fun select(site: ViewSite) {
        selectedSite.accept(Optional(site.site))
    }

    /**
     * Stored in GlobalDefault rather than in a local relay; the lists re-sort when missionSortKey
     * emits the new key.
     */
    fun sort(key: MissionSortKey) {
        get<GlobalDefault>().setMissionSortKey(key)
    }

    override fun logout() = logoutDelegate.logout()
}
