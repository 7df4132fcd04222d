/*
 * Builds the augmented-reality layer's camera model and marker events from the connected aircraft,
 * the active sensor, the signed-in pilot and the active mission's features. Drone, gimbal, sensor
 * and auth streams stay RxJava Observables; marker handling converts them to coroutine Flows. The
 * Flows run feature sets through a diff, then load markers concurrently, then drop stale
 * additions. connect pushes markers, the length unit setting and the home location into an
 * ArMapLibreSimulation. arCamera is a separate stream that callers subscribe to themselves.
 */
package com.selbenex.pilotshell.ar

import android.content.Context
import android.graphics.drawable.Drawable

import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.request.allowHardware

import com.sytenix.geometry.Geometry
import com.sytenix.geometry.Point
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.distinctByDiff
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.projectGeometry
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.ar.model.ArMarker

import io.reactivex.rxjava3.core.Observable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.rx3.asFlow as rx3AsFlow

/**
 * Constructor-only dependencies feed the stream fields below. Only arBounds, globalDefault,
 * context and imageLoader stay as properties, because later methods use them.
 */
class ArService(
    systemService: SystemService,
    viewSourceService: ViewSourceService,
    private val arBounds: ArBounds,
    hubService: HubService,
    authService: AuthService,
    private val globalDefault: GlobalDefault,
    private val context: Context,
    private val imageLoader: ImageLoader,
) {
    /**
     * Only Connected states pass through, so every stream built on this one switches to the latest
     * connected system.
     */
    private val system: Observable<SystemState.Connected> = systemService
        .systemState
        .ofType(SystemState.Connected::class.java)

    // Aircraft attitude combined with the gimbal attitude
    private val attitudeRelativeToWorld: Observable<Attitude> = Observable
        .combineLatest(
            system
                .switchMap { it.system.aircraft.flightControllerManager.connected }
                .switchMap { fc -> fc.attitude },
            system
                .switchMap { it.system.aircraft.gimbalManager.connected }
                .switchMap { gimbal -> gimbal.attitude },
            WorldAttitudeCombiner,
        )

    /**
     * switchMap drops the field of view of a previous sensor as soon as the current sensor
     * changes.
     */
    private val fov: Observable<Optional<FieldOfView>> = viewSourceService
        .currentSensor
        .switchMap(FieldOfViewSource)

    /**
     * Filtering by pilot id means a repeated status for the same pilot does not restart marker
     * loading in markers' transformLatest.
     */
    private val pilot: Observable<PilotStatus.LoggedIn> = authService
        .pilotStatus
        .ofType(PilotStatus.LoggedIn::class.java)
        .distinctUntilChanged { it.pilot.id }

    /**
     * Each call builds a new chain that follows the flight controller of the latest connected
     * system.
     */
    private fun getFc(): Observable<FlightController> = system
        .switchMap { it.system.aircraft.flightControllerManager.connected }

    /**
     * Every comparison is logged under the ar-takeoff tag.
     */
    private val takeOffAltitude: Observable<Optional<Msl>> = getFc()
        .switchMap(FlightControllerAltitude)
        .map(AltitudeToMsl)
        .distinctByDiff { (takeOffAltitude), (previousTakeOffAltitude) ->
            DsLog.w("$takeOffAltitude $previousTakeOffAltitude", tag = "ar-takeoff")
            // The comparator returns true when two altitudes count as the same. For example,
            // 120.004 and 120.012 differ by 0.008, so nearTo with tolerance 0.01f returns true.
            when {
                takeOffAltitude == null && previousTakeOffAltitude == null -> true
                // A change between a known altitude and no altitude always counts as a change.
                takeOffAltitude == null || previousTakeOffAltitude == null -> false
                else -> (
                        takeOffAltitude.float.nearTo(previousTakeOffAltitude.float, 0.01f)
                )
            }
        }

    /**
     * A new pilot or take-off altitude cancels the previous marker pipeline and starts a new one.
     * While the altitude is null, nothing is emitted.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val markers: Flow<AddOrRemove<ArMarker>> = combine(
        pilot.rx3AsFlow(),
        takeOffAltitude
            .rx3AsFlow()
            .map { (altitude) -> altitude },
        ::Pair,
    )
        .transformLatest { (pilot, takeOffAltitude) ->
            if (takeOffAltitude != null) {
                // Feature sets become add/remove events, markers are loaded for the added
                // features, and late additions for removed ids are then discarded.
                features
                    .rx3AsFlow()
                    .splitIntoChangeEvents()
                    .loadMarkerForAddedFeatures(takeOffAltitude, pilot)
                    .filterMarkerUpdatesToAlreadyRemovedMarkers()
                    .let {
                        // The flow is collected inside transformLatest, so the next pilot or
                        // altitude pair cancels it.
                        emitAll(it)
                    }
            }
        }

    /**
     * The active mission selects a feature layer, and that layer supplies the feature set. Each
     * switchMap abandons the previous mission or layer.
     */
    internal val features: Observable<Set<OpsHubFeature>> = hubService.activeMission
        .switchMap(MissionFeatureLayerSelector)
        .switchMap(FeatureLayerFeaturesSelector)

    /**
     * Each new set is folded through updateDiffer against the previous Differ. scan first emits
     * the seed, an empty Differ with no changes.
     */
    internal fun Flow<Set<OpsHubFeature>>.splitIntoChangeEvents(): Flow<Differ<OpsHubFeature>> = scan(
        Differ<OpsHubFeature>(emptySet(), emptyList()),
        updateDiffer,
    )

    /**
     * flatMapMerge lets marker loads from successive diffs run concurrently. A Remove can
     * therefore overtake a slower Add for the same id.
     */
    @OptIn(FlowPreview::class)
    internal fun Flow<Differ<OpsHubFeature>>.loadMarkerForAddedFeatures(
        takeOffAltitude: Msl,
        pilot: PilotStatus.LoggedIn,
    ): Flow<AddOrRemove<ArMarker>> = flatMapMerge { differ ->
        differ.changes
            .mapNotNull<AddOrRemove<OpsHubFeature>, Flow<AddOrRemove<ArMarker>>> {
                // An Add is skipped when the feature has no geometry, the geometry fails to parse,
                // or it is not a Point. A Remove passes through immediately as a one-item flow.
                when (it) {
                    is Add -> it.value
                        .takeIf { feature -> feature.geometry != null }
                        ?.geometry
                        ?.let { geometry -> Geometry.fromJsonOrNull(geometry) }
                        ?.let { geometry -> geometry as? Point }
                        ?.projectGeometry()
                        ?.let { position -> loadMarker(it.value, position, takeOffAltitude, pilot) }
                        ?.map { marker -> Add(marker) }
                    is Remove -> flowOf(Remove(it.id))
                }
            }
            .asFlow()
            .flattenMerge()
    }

    // Drops marker additions that arrive after the marker has already been removed
    internal fun Flow<AddOrRemove<ArMarker>>.filterMarkerUpdatesToAlreadyRemovedMarkers(): Flow<AddOrRemove<ArMarker>> = scan(
        emptySet<String>() to null as AddOrRemove<ArMarker>?
    ) { (removedIds), markerEvent ->
        when (markerEvent) {
            is Add -> when (markerEvent.value.id) {
                in removedIds -> Pair(removedIds, null)
                else -> Pair(removedIds, markerEvent)
            }
            is Remove -> Pair(removedIds + markerEvent.id, markerEvent)
        }
    }
        .mapNotNull { (_, markerEvent) -> markerEvent }

    /**
     * The flow is cold, so nothing loads until flattenMerge collects it.
     */
    private fun loadMarker(
        feature: OpsHubFeature,
        position: Point,
        takeOffAltitude: Msl,
        pilot: PilotStatus.LoggedIn,
    ): Flow<ArMarker> = flow {
        // Delegates to the overload that takes this FlowCollector, which emits the ArMarker values
        // into this flow.
        loadMarker(this, position, takeOffAltitude, feature, pilot)
    }

    /**
     * Returns null when the loader produces no image.
     */
    internal suspend fun loadDrawable(
        pilot: PilotStatus.LoggedIn,
        assetUrl: String,
    ): Drawable? {
        // The URL is the pilot's web URL and the asset path joined by a slash.
        // allowHardware(false) keeps Coil from returning a hardware bitmap.
        val request = ImageRequest.Builder(context)
            .data("${pilot.pilot.webUrl.value}/${assetUrl}")
            .allowHardware(false)
            .build()
        // execute suspends the caller until the request finishes.
        return imageLoader
            .execute(request)
            .image
            ?.asDrawable(context.resources)
    }

    /**
     * combineLatest emits nothing until all five sources have emitted. After that, every update
     * from any source rebuilds the camera.
     */
    fun arCamera(): Observable<Optional<ArCamera>> = Observable.combineLatest(
        fov,
        attitudeRelativeToWorld,
        arBounds.visibleGlobalSpace,
        arBounds.feedGlobalSpace,
        getFc().switchMap { fc ->
            Observable.combineLatest(
                fc.location,
                fc.altitude,
            ) { location, altitude ->
                location to altitude
            }
        },
        { (viewHorizontalAndVertical), attitude, (boundsPx), (feedLocationOnScreenPx), latLngAlt ->

            Optional(
                if (viewHorizontalAndVertical != null && boundsPx != null && feedLocationOnScreenPx != null) {
                    // The viewport is the size of the video feed rectangle on screen, not the size
                    // of the visible bounds.
                    val cameraViewWidth = feedLocationOnScreenPx.width()
                    val cameraViewHeight = feedLocationOnScreenPx.height()
                    // Each margin is how far the visible bounds sit inside the feed, clamped at 0.
                    // For example, bounds.left 100 and feed.left 40 give marginLeft 60. If the
                    // bounds extend past the feed, the margin is 0.
                    ArCamera(
                        horizontalFov = viewHorizontalAndVertical.horizontal,
                        verticalFov = viewHorizontalAndVertical.vertical,
                        latLngAlt = latLngAlt,
                        attitude = attitude,
                        viewportWidth = cameraViewWidth.toFloat(),
                        viewportHeight = cameraViewHeight.toFloat(),
                        marginLeft = (boundsPx.left - feedLocationOnScreenPx.left)
                            .coerceAtLeast(0).toFloat(),
                        marginRight = (feedLocationOnScreenPx.right - boundsPx.right)
                            .coerceAtLeast(0).toFloat(),
                        marginTop = (boundsPx.top - feedLocationOnScreenPx.top)
                            .coerceAtLeast(0).toFloat(),
                        marginBottom = (feedLocationOnScreenPx.bottom - boundsPx.bottom)
                            .coerceAtLeast(0).toFloat(),
                    )
                } else {
                    // An empty Optional means the field of view, the visible bounds or the feed
                    // rectangle is not known yet.
                    null
                }
            )
        },
    )

    /**
     * Starts three collectors tied to scope's lifetime. Cancelling scope stops updates to the
     * simulation.
     */
    fun connect(
        scope: CoroutineScope,
        simulation: ArMapLibreSimulation,
    ) {
        // flowOn(Dispatchers.Main) applies to the operators above it, so calls on the simulation
        // run on the main dispatcher. catch also covers errors thrown by those calls. After it
        // logs an error, marker updates stop.
        markers
            .onEach {
                // Markers are keyed by id, so a Remove only needs the id.
                when (it) {
                    is Add -> simulation.addMarker(it.value)
                    is Remove -> simulation.removeMarker(it.id)
                }
            }
            .catch { e -> DsLog.e("Cannot process marker state", e, tag = "ar") }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)

        // Each unit-system value is forwarded as it arrives. No catch is applied here, unlike the
        // marker flow.
        globalDefault
            .lengthUnitSystem
            .rx3AsFlow()
            .onEach { simulation.setLengthUnitSystem(it) }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)

        // The home point follows the flight controller; an empty Optional clears it.
        getFc()
            .switchMap(FlightControllerHomeLocation)
            .rx3AsFlow()
            .let(::ArServiceConnectMap)
            .onEach { simulation.setHomeLocation(it) }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)
    }
}
