/*
 * Builds and drives the map shown by a MapView. The constructor emits an initial basemap list and
 * then launches collectors in gisScope. These collectors rebuild the online map when the stored
 * basemap changes, pass online or offline maps to MapChangeCollector, re-add the active layers for
 * each new map, follow the drone's position, and track the active mission and site.
 * getTouchHandler attaches a view: it puts the renderers' overlays on it, creates the touch
 * handler and starts coroutines that sample its viewpoint, zoom and rotation. Camera calls read
 * shared state such as mapState, zoom and savedUserZoomLevel, apply viewpoints on the main thread,
 * and do nothing while no view is attached.
 */
package com.selbenex.pilotcore.service.map

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import com.sytenix.geometry.Envelope
import com.sytenix.geometry.Geometry
import com.sytenix.geometry.SpatialReference
import com.sytenix.mapping.ArcGISMap
import com.sytenix.mapping.Basemap
import com.sytenix.mapping.Viewpoint
import com.sytenix.mapping.layers.ArcGISTiledLayer
import com.sytenix.mapping.layers.ArcGISVectorTiledLayer
import com.sytenix.mapping.view.MapView
import com.sytenix.portal.Portal
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.map.ArcGisMapState
import com.selbenex.pilotcore.model.traffic.TrafficLayerService
import com.selbenex.pilotcore.service.map.renderers.ArcGisDeviceRenderer
import com.selbenex.pilotcore.service.map.renderers.ArcGisDsrFlightPlanRenderer
import com.selbenex.pilotcore.service.map.renderers.ArcGisDsrGeofenceRenderer
import com.selbenex.pilotcore.service.map.renderers.ArcGisFeatureLayerRenderer
import com.selbenex.pilotcore.service.map.renderers.ArcGisFlightPlanRenderer
import com.selbenex.pilotcore.service.map.renderers.ArcGisTrafficRenderer
import com.selbenex.pilotkit.R
import com.selbenex.pilotcore.model.map.ArcGisMarkerElement
import com.selbenex.pilotkit.model.map.marker.MarkerType
import com.sytenix.mapping.view.GraphicsOverlay
import com.sytenix.mapping.view.GraphicsRenderingMode
import kotlinx.coroutines.rx3.awaitFirst
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.projectGeometry
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.common.extension.toScreenCoordinate
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import com.selbenex.pilotkit.model.map.AGSBasemap
import com.selbenex.pilotkit.model.map.ArcGisUrls
import com.selbenex.pilotkit.model.map.MapTouchHandler
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.FlightActionElement
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.flightplanning.DsrFlightPlanService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.LayerManagerService
import com.selbenex.pilotkit.service.map.MapCache
import com.selbenex.pilotkit.service.map.MapLayer
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.network.NetworkService
import com.selbenex.pilotkit.service.system.DownloadMapService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.withContext
import org.koin.core.get

/**
 * The map: its basemaps, the online or offline ArcGISMap, the renderers that draw on it, the
 * camera (lock, centre, zoom) and the touch handler of the view that shows it. Downloads, layers
 * and the offline cache are the three services handed in, which this one exposes as its own.
 */
class ArcGisMapService(
    val context: Context,
    private val deviceService: DeviceService,
    dsrFlightPlanService: DsrFlightPlanService,
    externalControlService: ExternalControlService,
    private val flightPlanService: FlightPlanService,
    private val hubService: HubService,
    private val networkService: NetworkService,
    systemService: SystemService,
    trafficService: TrafficLayerService,
    private val authService: AuthService,
    val globalDefault: GlobalDefault,
    val iconFactory: ArcGisIconFactory,
    downloadBasemapService: DownloadBasemapService,
    private val layerManagerService: BaseLayerManagerService,
    private val mapCacheService: MapCacheImp,
    private val viewSourceService: ViewSourceService,
) : MapService,
    DownloadMapService by downloadBasemapService,
    LayerManagerService by layerManagerService,
    MapCache by mapCacheService,
    PilotCoreComponent {

    /** Every map element and renderer collection runs here. */
    val gisScope = CoroutineScope(SupervisorJob() + Threads.gisDispatcher)

    /**
     * Read from a boolean resource. When true, id 2 becomes the fallback basemap, the device
     * renderer is dropped, and the flag is also passed to the touch handler.
     */
    private val isIq = context.resources.getBoolean(R.bool.is_iq)

    // region map

    override val map: BehaviorRelay<ArcGISMap> = BehaviorRelay.create()

    /** The map built from the selected online basemap; empty until one is built. */
    internal val onlineMap: BehaviorRelay<ArcGISMap> = BehaviorRelay.create()

    internal val portal = Portal(PORTAL_URL)

    /**
     * Holds the latest list from getBasemaps, which always has five entries; getBasemaps reads it
     * back to keep the current selection.
     */
    override val basemaps: BehaviorRelay<List<AGSBasemap>> = BehaviorRelay.create()

    /**
     * Emits the selected entry of each list, so a list with no selected entry emits nothing.
     * distinctUntilChanged drops an entry equal to the previous one.
     */
    override val basemap: Observable<AGSBasemap> = basemaps
        .flatMapIterable { list -> list.filter { it.isSelected } }
        .distinctUntilChanged()

    /**
     * Follows the isDark value of the selected basemap and emits only when it changes.
     */
    override val onDarkMap: Observable<Boolean> = basemap.map { it.isDark }.distinctUntilChanged()

    /** The layers currently on the map, in the order ActiveLayersCollector put them there. */
    internal val currentActiveLayers: MutableList<MapLayer> = mutableListOf()

    // endregion

    // region camera and view state

    internal val mapStateFlow = MutableStateFlow(ArcGisMapState())

    /**
     * A view over mapStateFlow. Each assignment replaces the flow's value, which then reaches
     * onLockStateChanged and every other collector.
     */
    internal var mapState: ArcGisMapState
        get() = mapStateFlow.value
        set(value) {
            mapStateFlow.value = value
        }

    internal val currentBounds = MutableStateFlow<Geometry?>(null)

    /**
     * Applied to the next view attached in getTouchHandler.
     */
    internal var savedCenterAndScale: Viewpoint? = null

    /**
     * Set by zoomBy. setMapCenter prefers it over the live zoom, so a zoom level the user chose is
     * kept when the map is recentred.
     */
    internal var savedUserZoomLevel: Double? = null

    /**
     * Set once any view has been attached by getTouchHandler; nothing here resets it.
     */
    internal var mapAlreadyLoaded = false

    /**
     * The global visible rectangle of the view last given to setIndicatorRect, in screen pixels.
     */
    internal var indicatorViewRect = Rect()

    /**
     * Insets in pixels, each side updated on its own by setContentInsets.
     */
    private var contentInsets = Rect()

    /**
     * The view last given to getTouchHandler. While it is null, camera calls, getPoint and
     * getLocation return early or fall back.
     */
    private var mapView: MapView? = null

    /**
     * Parent of the coroutines tied to mapView; it is cancelled when another view is attached.
     */
    private var viewJob: Job? = null

    /**
     * The view's current scale. It stays 0.0 until the view reports one, and zoomBy and
     * setMapCenter treat 0.0 as unknown.
     */
    private val zoom = MutableStateFlow(0.0)

    private val rotation = MutableStateFlow(0.0)

    override val onZoom: Flow<Double> = zoom

    override val onRotate: Flow<Double> = rotation

    override val onLockStateChanged: Flow<Boolean> = mapStateFlow.map { it.isLocked }.distinctUntilChanged()

    /**
     * replay = 1 hands a late subscriber the last indicator rectangle. The extra buffer slot lets
     * setIndicatorRect's tryEmit succeed without suspending.
     */
    override val onBoundsChanged = MutableSharedFlow<Rect>(replay = 1, extraBufferCapacity = 1)

    /**
     * There is no replay, so an envelope emitted while nothing is collecting is lost. Every
     * emission here carries ZOOM_PADDING.
     */
    override val onZoomToEnvelope = MutableSharedFlow<Pair<Envelope, Double>>(extraBufferCapacity = 1)

    /**
     * tryEmit from the touch callbacks drops an event when the single buffer slot is full, rather
     * than blocking the caller.
     */
    private val mapDrag = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    override val onMapDrag: Flow<Unit> = mapDrag.asSharedFlow()

    private val mapTouchUp = MutableSharedFlow<Pair<Location, Point>>(extraBufferCapacity = 1)

    override val onMapTouchUp: Flow<Pair<Location, Point>> = mapTouchUp.asSharedFlow()

    // endregion

    // region touch

    override val mapTouchMode: BehaviorRelay<MapTouchMode> = BehaviorRelay.createDefault(MapTouchMode.Normal)

    /**
     * Fed by the touch handler and read by the flow that sets the touch mode for the element being
     * edited.
     */
    override val onElementStateChanged: PublishRelay<Pair<InteractiveElement, ElementState>> = PublishRelay.create()

    /**
     * Destroyed and replaced in getTouchHandler, so only the handler of the latest view is live.
     */
    private var touchHandler: ArcGisTouchHandler? = null

    /** Holds the mark of markTargetLocation. */
    private val targetLayer = GraphicsOverlay(listOf(), GraphicsRenderingMode.Dynamic)

    /**
     * A concurrent set, so elements can be added and iterated from different threads. Each new
     * touch handler is told about every element already in it.
     */
    private val elements: ConcurrentHashMap.KeySetView<InteractiveElement, Boolean> = ConcurrentHashMap.newKeySet()

    // endregion

    // region renderers

    /** Only the pilot app draws its own device. */
    internal val deviceRenderer: ArcGisDeviceRenderer? = if (isIq) null else ArcGisDeviceRenderer(deviceService)

    /**
     * Both flight-plan renderers receive onRotate, the view's rotation flow.
     */
    internal val dsrFlightPlanRenderer = ArcGisDsrFlightPlanRenderer(dsrFlightPlanService, onRotate)

    internal val dsrGeofenceRenderer = ArcGisDsrGeofenceRenderer(externalControlService, hubService, context)

    internal val featureLayerRenderer = ArcGisFeatureLayerRenderer(onDarkMap, authService, hubService)

    internal val flightPlanRenderer = ArcGisFlightPlanRenderer(dsrFlightPlanService, flightPlanService, hubService, systemService, onRotate)

    /**
     * The lambda builds the traffic event stream, with a factory bound to this service, only when
     * the renderer calls it.
     */
    internal val trafficRenderer = ArcGisTrafficRenderer { trafficService.trafficEvents(ArcGisMapServiceTrafficElementFactory(this)) }

    // endregion

    init {
        // basemaps is still empty at this point, so selectedId -1 falls back to 2 in the IQ build
        // and to 0 otherwise.
        basemaps.accept(getBasemaps(null, false, -1))

        gisScope.launch {
            // Each distinct stored id rebuilds the list with that id selected.
            globalDefault.selectedBasemap.asFlow().distinctUntilChanged().collect { id ->
                val list = getBasemaps(null, false, id)
                basemaps.accept(list)
                // A map is built only when some entry is selected, which happens only for ids 0 to
                // 4. The ArcGISMap is created on the main thread.
                list.firstOrNull { it.isSelected }?.let { onlineMap.accept(withContext(Dispatchers.Main) { createOnlineArcGISMap() }) }
            }
        }

        // The offline map, when one is loaded, takes the place of the online one.
        gisScope.launch {
            // Both sources are wrapped in Optional, so a cleared offline map still reaches
            // MapChangeCollector, as an empty value.
            merge(
                onlineMap.asFlow().map { Optional(it) },
                mapCacheService.offlineMap.asFlow().map { Optional(it.value) },
            ).collect(MapChangeCollector(this@ArcGisMapService))
        }

        // Each new map starts without layers, so the active layers are all added again.
        gisScope.launch {
            // flatMapLatest drops the previous map's layer subscription when a new map arrives, so
            // layers are never added to a replaced map.
            @OptIn(ExperimentalCoroutinesApi::class)
            map.asFlow().flatMapLatest { newMap ->
                currentActiveLayers.clear()
                // Each emission pairs the map with a mutable copy of the active layers list.
                layerManagerService.activeLayers.asFlow().map { newMap to it.toMutableList() }
            }.collect(ActiveLayersCollector(this@ArcGisMapService))
        }

        // Markers are drawn once a map is there.
        gisScope.launch {
            // Every map becomes true, so distinctUntilChanged lets only the first one through and
            // markers load once.
            map.asFlow().map { true }.distinctUntilChanged().collect(LoadMarkersCollector(this@ArcGisMapService))
        }

        gisScope.launch {
            // The handler is passed as a lambda, so the forwarder always reaches the current one
            // after getTouchHandler swaps it. listOfNotNull keeps nulls out of the renderer array.
            ElementsTapForwarder(
                { touchHandler },
                elements,
                *listOfNotNull(dsrFlightPlanRenderer, featureLayerRenderer, flightPlanRenderer, trafficRenderer).toTypedArray(),
            ).start()
        }

        // The editing element sets the touch mode of its kind.
        gisScope.launch {
            FlightActionElementFlow(EditingElementFlow(onElementStateChanged.asFlow())).collect(TouchModeCollector(this@ArcGisMapService))
        }

        // The drone's position as (previous, current), for locking and first-fix centring.
        gisScope.launch {
            // switchMap follows only the current flight controller; with none, it emits one empty
            // Optional, so the current position becomes null. The scan then pairs each position
            // with the one before it. Seeded with (null, null), locations A then B give (null, A)
            // and then (A, B); drop(1) discards the seed.
            systemService.systemState.flightController()
                .switchMap { (flightController) ->
                    flightController?.location?.map { Optional(it) } ?: Observable.just(Optional<Location>())
                }
                .asFlow()
                .scan(Pair<Location?, Location?>(null, null)) { (_, previous), (current) -> previous to current }
                .drop(1)
                .collect(LocationPointPairCollector(MapStateCollector(this@ArcGisMapService)))
        }

        gisScope.launch { FlightPlanZoom(flightPlanService, this@ArcGisMapService).run() }

        gisScope.launch {
            // flatMapLatest restarts the site subscription for each new mission, so every pair
            // holds the latest mission together with each site emitted after it.
            hubService.activeMission.asFlow()
                .flatMapLatest { mission -> hubService.activeSite.asFlow().map { site -> mission to site } }
                .collect(MissionSiteCollector(this@ArcGisMapService))
        }

        gisScope.launch { ObservePilotStatus(authService, this@ArcGisMapService)() }
    }

    // region basemaps

    /**
     * The online basemaps, with the one of [selectedId] selected; -1 keeps the current selection,
     * or the stored one when nothing is selected yet. [isNew] marks every entry as new. An
     * [offlineMap] adds nothing here: its basemap is the cached one.
     */
    fun getBasemaps(offlineMap: ArcGISMap?, isNew: Boolean, selectedId: Int): List<AGSBasemap> {
        // ArcGisUrls is fetched from the Koin container on every call.
        val urls = get<ArcGisUrls>()
        // For example, selectedId 3 gives 3. selectedId -1 with entry 1 currently selected gives
        // 1. -1 with nothing selected gives 2 in the IQ build and 0 otherwise.
        val selected = when {
            selectedId >= 0 -> selectedId
            else -> basemaps.value?.firstOrNull { it.isSelected }?.id ?: if (isIq) 2 else 0
        }
        // Ids run from 0 to 4 in list order and are the values compared with selected, so a
        // selected value outside that range leaves no entry selected.
        return listOf(
            AGSBasemap(0, com.selbenex.pilotshell.R.drawable.ic_map_layer_satellite, com.selbenex.pilotshell.R.string.map_layer_satellite,
                Basemap(listOf(ArcGISTiledLayer(urls.tileLayers.world)), listOf()), true, selected == 0, isNew),
            AGSBasemap(1, com.selbenex.pilotshell.R.drawable.ic_map_layer_hybrid, com.selbenex.pilotshell.R.string.map_layer_hybrid,
                Basemap(listOf(ArcGISTiledLayer(urls.tileLayers.world)), listOf(ArcGISVectorTiledLayer(urls.vectorTileLayers.darkOverlay))), true, selected == 1, isNew),
            AGSBasemap(2, com.selbenex.pilotshell.R.drawable.ic_map_layer_topographic, com.selbenex.pilotshell.R.string.map_layer_topographic,
                Basemap(listOf(ArcGISTiledLayer(urls.tileLayers.hillShade), ArcGISVectorTiledLayer(urls.vectorTileLayers.topographic)), listOf()), false, selected == 2, isNew),
            AGSBasemap(3, com.selbenex.pilotshell.R.drawable.ic_map_layer_default, com.selbenex.pilotshell.R.string.map_layer_street,
                Basemap(listOf(ArcGISVectorTiledLayer(urls.vectorTileLayers.navigation)), listOf()), false, selected == 3, isNew),
            AGSBasemap(4, com.selbenex.pilotshell.R.drawable.ic_map_layer_dark, com.selbenex.pilotshell.R.string.map_layer_dark,
                Basemap(listOf(ArcGISVectorTiledLayer(urls.vectorTileLayers.dark)), listOf()), true, selected == 4, isNew),
        )
    }

    /**
     * The offline map is cleared before the id is stored. Storing the id wakes the selectedBasemap
     * collector in init, but its distinctUntilChanged skips an id equal to the last stored one.
     */
    override fun setBasemap(basemap: AGSBasemap) {
        // A cached basemap no longer shows once an online one is chosen.
        mapCacheService.offlineMap.accept(Optional(null))
        globalDefault.setSelectedBasemap(basemap.id)
    }

    /** A new map over the selected basemap. */
    internal suspend fun createOnlineArcGISMap(): ArcGISMap {
        // first throws NoSuchElementException when no entry is selected; the init collector calls
        // this only after finding a selected entry.
        val selected = basemaps.value.orEmpty().first { it.isSelected }
        return ArcGISMap(selected.basemap)
    }

    internal suspend fun loadMarkers() {
        // Uses a fresh collector and emits true directly, bypassing the once-only filter on map.
        LoadMarkersCollector(this).emit(true)
    }

    // endregion

    // region view

    override fun getTouchHandler(view: MapView): MapTouchHandler {
        // The old handler and the coroutines of the old view are stopped before the new view is
        // taken over.
        touchHandler?.destroy()
        viewJob?.cancel()
        mapView = view

        // The overlays are cleared and re-added in this fixed order. The device layer is left out
        // when there is no device renderer.
        view.graphicsOverlays.clear()
        view.graphicsOverlays.addAll(
            listOfNotNull(
                dsrGeofenceRenderer.graphicsLayer,
                featureLayerRenderer.graphicsLayer,
                flightPlanRenderer.edgeLayer,
                flightPlanRenderer.graphicsLayer,
                dsrFlightPlanRenderer.edgeLayer,
                dsrFlightPlanRenderer.graphicsLayer,
                trafficRenderer.graphicsLayer,
                deviceRenderer?.graphicsLayer,
                targetLayer,
            )
        )

        val handler = ArcGisTouchHandler(
            view,
            viewSourceService,
            hubService.activeMission.map { it.hasValue() }.asFlow(),
            mapStateFlow,
            SetMapCenterReference(this),
            TouchHandlerRelayAccept(onElementStateChanged),
            { mapDrag.tryEmit(Unit) },
            { point, location -> location?.let { mapTouchUp.tryEmit(it to point) } },
            isIq,
        )
        // Elements added before this handler existed are replayed into it.
        elements.forEach { handler.notifyElementAdded(it) }
        touchHandler = handler

        // viewJob is a child of gisScope. Its sampling loop runs on the main thread, and the other
        // two children keep zoom and rotation current.
        viewJob = gisScope.launch {
            launch(Dispatchers.Main) { ViewpointSamplingLoop(view, this@ArcGisMapService)(this) }
            launch { flow { emitZoom(view) }.collect { zoom.value = it } }
            launch { flow { emitRotation(view) }.collect { rotation.value = it } }
            // A view shown again goes back to where the last one was.
            savedCenterAndScale?.let { withContext(Dispatchers.Main) { view.setViewpoint(it) } }
        }
        mapAlreadyLoaded = true
        return handler
    }

    /**
     * Each side given in dp is converted to pixels by multiplying by the screen density and
     * truncating; a null side keeps its old value. For example, leftDp 16 at density 2.75 gives 44
     * px.
     */
    override fun setContentInsets(leftDp: Double?, topDp: Double?, rightDp: Double?, bottomDp: Double?) {
        val density = context.resources.displayMetrics.density
        contentInsets = Rect(
            leftDp?.let { (it * density).toInt() } ?: contentInsets.left,
            topDp?.let { (it * density).toInt() } ?: contentInsets.top,
            rightDp?.let { (it * density).toInt() } ?: contentInsets.right,
            bottomDp?.let { (it * density).toInt() } ?: contentInsets.bottom,
        )
    }

    override fun setIndicatorRect(view: View) {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        indicatorViewRect = rect
        onBoundsChanged.tryEmit(rect)
    }

    // endregion

    // region touch mode and editing

    override fun setTouchMode(mode: MapTouchMode) {
        mapTouchMode.accept(mode)
    }

    /**
     * Puts the element of [context] into editing. False when no element on the map belongs to it.
     */
    override fun editContext(context: FlightActionEditContext): Boolean {
        // An element matches when it is a FlightActionElement whose action equals context; only
        // the first match is put into editing.
        val element = elements.firstOrNull { it is FlightActionElement && it.action == context } ?: return false
        element.state = ElementState.Editing
        return true
    }

    // endregion

    // region locking

    override suspend fun lockToDrone(lock: Boolean, lockedByMinimap: Boolean) {
        val dronePosition = mapState.dronePoint
        // The lock only takes effect when the drone point is known. lock = true with no drone
        // position stores isLocked = false and leaves the camera where it is.
        mapState = mapState.copy(isLocked = lock && dronePosition != null)
        if (lock && dronePosition != null) {
            setMapCenter(dronePosition)
        }
    }

    override suspend fun centerPilot() {
        // Waits for the first location emission; an empty Optional leaves the camera where it is.
        val (location) = deviceService.location.awaitFirst()
        location?.let { setMapCenter(it.toPoint()) }
    }

    internal suspend fun setMapCenter(point: com.sytenix.geometry.Point) {
        // Precedence is the user's zoom, then the live zoom when above 0, then DEFAULT_SCALE. For
        // example, with no user zoom and zoom still 0.0, the scale is 10,000.
        val scale = savedUserZoomLevel ?: zoom.value.takeIf { it > 0.0 } ?: DEFAULT_SCALE
        withContext(Dispatchers.Main) { mapView?.setViewpoint(Viewpoint(point, scale)) }
    }

    /** Centres the map on the pilot, or on the drone when the pilot is unknown, after [delayMs]. */
    internal suspend fun centerMap(delayMs: Long) {
        kotlinx.coroutines.delay(delayMs)
        // The pilot point wins over the drone point; with neither known, the map does not move.
        val point = mapState.pilotPoint ?: mapState.dronePoint ?: return
        setMapCenter(point)
    }

    /**
     * Zooms to the extent of the active mission's or site's layers when known, otherwise centres
     * the map, after [delayMs].
     */
    internal suspend fun zoomToExtentsOrCenter(delayMs: Long) {
        // Only the first active layer's extent is used; without one, the map is centred instead.
        val extent = currentActiveLayers.firstOrNull()?.fullExtent
        if (extent != null) {
            kotlinx.coroutines.delay(delayMs)
            onZoomToEnvelope.emit(extent to ZOOM_PADDING)
        } else {
            centerMap(delayMs)
        }
    }

    // endregion

    // region navigation

    override fun getPoint(location: Location): Point {
        // Returns Point(0, 0) when there is no view or the location has no screen position.
        val screen = mapView?.locationToScreen(location.toPoint()) ?: return Point()
        return Point(screen.x.toInt(), screen.y.toInt())
    }

    /**
     * Without a view or a screen location, the result is a Location built from "Map" alone.
     */
    override fun getLocation(point: Point): Location =
        mapView?.screenToLocation(point.toScreenCoordinate())?.projectGeometry()?.toLocation() ?: Location("Map")

    override fun getLocation(point: com.sytenix.geometry.Point): Location = point.toLocation()

    override suspend fun zoomTo(northWest: Location, southEast: Location) {
        // envelopeOf orders the corners itself, so passing them swapped gives the same envelope.
        onZoomToEnvelope.emit(envelopeOf(northWest.toPoint(), southEast.toPoint()) to ZOOM_PADDING)
    }

    override suspend fun zoomBy(multiplier: Double) {
        // Does nothing until the view has reported a scale.
        val current = zoom.value.takeIf { it > 0.0 } ?: return
        // A larger multiplier gives a smaller scale, which is closer in. For example, scale 20,000
        // with multiplier 2 gives 10,000, and with multiplier 0.5 gives 40,000. The result is
        // clamped to MIN_SCALE..MAX_SCALE.
        val scale = min(MAX_SCALE, max(MIN_SCALE, current / multiplier))
        // Stored before the view check, so setMapCenter keeps this zoom even when it cannot be
        // applied now.
        savedUserZoomLevel = scale
        val center = mapView?.getCurrentViewpoint(com.sytenix.mapping.ViewpointType.CenterAndScale)?.targetGeometry as? com.sytenix.geometry.Point ?: return
        withContext(Dispatchers.Main) { mapView?.setViewpoint(Viewpoint(center, scale)) }
    }

    override suspend fun setRotation(rotation: Double) {
        withContext(Dispatchers.Main) { mapView?.setViewpointRotation(rotation) }
    }

    override fun zoomTo(mapLayer: MapLayer) {
        // A layer without an extent is ignored; tryEmit never suspends, so this can be called
        // outside a coroutine.
        mapLayer.fullExtent?.let { onZoomToEnvelope.tryEmit(it to ZOOM_PADDING) }
    }

    // endregion

    // region flight path and markers

    /** A null location only removes the mark. */
    override suspend fun markTargetLocation(location: Location?) {
        withContext(Dispatchers.Main) {
            // Cleared first, so at most one mark is shown at a time.
            targetLayer.graphics.clear()
            location?.let { targetLayer.graphics.addAll(ArcGisMarkerElement(MarkerType.Blank, it).graphics) }
        }
    }

    override fun clearFlightPath() {
        trafficRenderer.clearFlightPaths()
    }

    override fun addMarker(symbol: OpsHubSymbol, location: Location) {
        hubService.addSymbol(symbol, location)
        // Placing a marker switches the map back to normal touch mode.
        setTouchMode(MapTouchMode.Normal)
    }

    /**
     * Returns silently if there is no view, no map, no projectable corner or no selected basemap.
     * Otherwise it passes the area between the two screen points, the current zoom and the
     * selected basemap to the four-argument saveMap.
     */
    override suspend fun saveMap(min: Point, max: Point) {
        val view = mapView ?: return
        val currentMap = map.value ?: return
        val first = view.screenToLocation(min.toScreenCoordinate())?.projectGeometry() ?: return
        val second = view.screenToLocation(max.toScreenCoordinate())?.projectGeometry() ?: return
        val selected = basemaps.value.orEmpty().firstOrNull { it.isSelected } ?: return
        saveMap(currentMap, envelopeOf(first, second), zoom.value, selected)
    }

    /** The WGS84 envelope with these two corners, in any order. */
    private fun envelopeOf(first: com.sytenix.geometry.Point, second: com.sytenix.geometry.Point) = Envelope(
        xMin = min(first.x, second.x),
        yMin = min(first.y, second.y),
        xMax = max(first.x, second.x),
        yMax = max(first.y, second.y),
        spatialReference = SpatialReference.wgs84(),
    )

    // endregion

    private companion object {
        const val PORTAL_URL = "https://www.arcgis.com"

        /** Scale of a first centring before the user has zoomed. */
        const val DEFAULT_SCALE = 10_000.0

        // Lower bound of zoomBy's clamp; MAX_SCALE below is the upper bound.
        const val MIN_SCALE = 500.0

        const val MAX_SCALE = 50_000_000.0

        /** Screen padding around a zoomed-to extent. */
        const val ZOOM_PADDING = 100.0
    }
}
