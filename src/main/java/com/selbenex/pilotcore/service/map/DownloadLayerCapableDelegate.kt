package com.selbenex.pilotcore.service.map

import com.sytenix.geometry.Point
import com.sytenix.geometry.PolylineBuilder
import com.sytenix.geometry.SpatialReference
import com.sytenix.mapping.view.MapView
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.model.DbDataMapper
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.projectGeometry
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayerMetadata
import com.selbenex.pilotkit.model.map.MapScanConfiguration
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import com.selbenex.pilotkit.service.map.DownloadLayerCapable
import com.selbenex.pilotkit.service.map.MapLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.time.Duration.Companion.milliseconds

/**
 * Delegate for functionality relating to [DownloadLayerCapable].
 *
 * This class implements the [DownloadLayerCapable.downloadLayer] function: the layer is saved to the
 * local database and its full extent is scanned on the set [MapView].
 *
 * A scan walks through successively finer grids over the extent; within each grid the cells are
 * visited row by row, starting at the north-west corner.
 */
class DownloadLayerCapableDelegate(private val pilotDatabase: PilotDatabase) :
    DownloadLayerCapable, PilotCoreComponent {

    companion object {
        /**
         * 256 * 1024 = 262,144 bytes per tile.
         */
        private const val AVG_TILE_SIZE_BYTES = 256L * 1024L // estimated average tile size of 256K
    }

    /**
     * A weakly referenced [MapView] that this delegate will zoom. See [setMapViewForLayerManager].
     */
    private var mapViewWR: WeakReference<MapView>? = null

    /**
     * Get the weakly referenced [mapViewWR] if it exists (is not null), null otherwise.
     */
    private fun getMapView(): MapView? = mapViewWR?.get()

    /**
     * Set the [MapView] that this [DownloadLayerCapableDelegate] will "scan" (zoom to) with [scan].
     *
     * The given at [mapView] will be stored using a [WeakReference] so it does not outlive its natural lifecycle.
     *
     * This function must be called in order for this instance's [downloadLayer] function to work properly.
     *
     * @param mapView to set
     */
    override fun setMapViewForLayerManager(mapView: MapView) {
        this.mapViewWR = WeakReference(mapView)
    }

    /**
     * Saves the given [layer] to the local database if it is an [ImageryLayer] not yet stored there,
     * then [scan]s its full extent and returns the [MapScanConfiguration] that the scan produces.
     * Otherwise an empty, already completed configuration is returned.
     */
    override suspend fun downloadLayer(layer: MapLayer): MapScanConfiguration = withContext(Threads.ioDispatcher) {
        val downloadedImageryLayerDao = pilotDatabase.downloadedImageryLayerDao
        val layers = downloadedImageryLayerDao.getAllSingle().await()
        // The default reports no time, no bytes, and progress already complete.
        var mapScanConfiguration = MapScanConfiguration(0L, 0L, flowOf(1.0f))

        if (layers.none { it.id == layer.id } && layer is ImageryLayer) {
            val metadata = layer as OpsHubImageryLayerMetadata
            val downloadedImageryLayer = DbDataMapper.convertToDb(metadata)
            downloadedImageryLayerDao.insert(downloadedImageryLayer).await()

            // Progress is a cold flow, so the zooming happens only while the caller collects it.
            mapScanConfiguration = scanImageryLayer(layer)
            delay(1500.milliseconds)
        }

        return@withContext mapScanConfiguration
    }

    /**
     * Constructs a [MapScanConfiguration] for the full extent of the given [mapLayer] by projecting
     * its north-west and south-east corners and passing them to [scan].
     *
     * @param mapLayer to build the scan for
     * @param tileSync smallest cell size down to which the extent is subdivided
     * @param scanDelayMS to wait on each scan index before continuing
     * @return the scan configuration, or an empty one if the extent could not be converted
     */
    private fun scanImageryLayer(
        mapLayer: MapLayer,
        tileSync: Float = 256F,
        scanDelayMS: Int = 500
    ): MapScanConfiguration {
        log.d("Fx scanImageryLayer()")
        var mapScanConfiguration = MapScanConfiguration(0L, 0L, flowOf(1.0f)) // default mapScanConfiguration is empty scan

        // A missing extent, or a corner that fails to project or convert, leaves the empty scan.
        mapLayer.fullExtent?.let { fullExtent ->
            val northWest =
                Point(fullExtent.xMin, fullExtent.yMax, fullExtent.spatialReference).projectGeometry()
            val southEast =
                Point(fullExtent.xMax, fullExtent.yMin, fullExtent.spatialReference).projectGeometry()

            if (northWest != null && southEast != null) {
                val northWestLocation = northWest.toLocation()
                val southEastLocation = southEast.toLocation()

                if (northWestLocation != null && southEastLocation != null) {
                    mapScanConfiguration =
                        scan(northWestLocation, southEastLocation, tileSync, scanDelayMS)
                }
            }
        }

        return mapScanConfiguration
    }

    /**
     * Estimates how many tiles the scanned area consists of when it is subdivided into grids of
     * 1, 2, 4, ... cells per side until a cell gets no larger than [minTileSize], and derives the
     * scan duration and total size from that count.
     *
     * The returned progress [Flow] scans every grid level in turn and emits the overall progress.
     */
    private fun scan(
        northWest: Location,
        southEast: Location,
        minTileSize: Float,
        scanDelayMS: Int
    ): MapScanConfiguration {
        log.d("Fx scan()")

        val length = northWest.distanceTo(southEast)

        var numTiles = 0
        run {
            var n = 1
            var n2baseline = length
            // A do-while runs at least once, so the 1x1 level is always counted even when the
            // extent is smaller than minTileSize. Example: length 1000 and minTileSize 256 give 1
            // + 4 = 5 tiles, because after two levels the baseline is 250.
            do {
                numTiles += (n * n)
                n *= 2
                n2baseline /= 2
            } while (n2baseline > minTileSize)
        }

        // Example: 5 tiles * 262,144 bytes = 1,310,720 bytes. The Long constant makes this product
        // a Long.
        val totalSizeBytes = numTiles * AVG_TILE_SIZE_BYTES
        // Example: 5 tiles at 500 ms give an eta of 2500 ms.
        val eta = (numTiles * scanDelayMS).toLong()

        return MapScanConfiguration(
            eta,
            totalSizeBytes,
            flow {
                var index = 0

                // This loop must match the counting loop above level for level; otherwise the
                // progress would never reach 1.0 or would pass it.
                var n = 1
                var n2baseline = length
                do {
                    // emitAll suspends until each level's flow completes, so the levels run one
                    // after another from coarsest to finest.
                    emitAll(scan(northWest, southEast, n, scanDelayMS.toLong()).map {
                        // The per-level value is discarded. index counts cells across all levels,
                        // so the result is the overall fraction of the numTiles cells zoomed so
                        // far.
                        index++
                        index / numTiles.toFloat()
                    })

                    n *= 2
                    n2baseline /= 2
                } while (n2baseline > minTileSize)
            })
    }

    private fun scan(
        northWest: Location,
        southEast: Location,
        subdivisions: Int,
        scanDelayMS: Long
    ): Flow<Float> =
        flow {
            log.d("Fx scan(northWest, southEast, subdivisions, scanDelayMS)")

            // This point shares the north-west latitude and the south-east longitude, so its
            // distance from northWest is the east-west width.
            val northWestSouthWestNorthWestToSouthWest = Location("arcGis").apply {
                latitude = northWest.latitude
                longitude = southEast.longitude
            }

            // This point shares the south-east latitude and the north-west longitude, so its
            // distance from northWest is the north-south height.
            val northWestToNorthEast = Location("arcGis").apply {
                latitude = southEast.latitude
                longitude = northWest.longitude
            }

            val vertUnit = northWest.distanceTo(northWestToNorthEast) / subdivisions
            val horzUnit = northWest.distanceTo(northWestSouthWestNorthWestToSouthWest) / subdivisions
            // When subdivisions is 1, n*n-1 is 0, so the floor of 1 avoids dividing by zero; the
            // last cell of each level emits exactly 1.0.
            val total = max((subdivisions * subdivisions) - 1, 1)

            for (vert in 0 until subdivisions) {
                for (horz in 0 until subdivisions) {
                    // Cells are offset from the north-west corner by bearing 90 for columns and
                    // then by bearing 180 for rows.
                    val startingPoint =
                        northWest.project(90f, horz * horzUnit).project(180f, vert * vertUnit)
                    val endingPoint =
                        startingPoint.project(90f, horzUnit).project(180f, vertUnit)

                    zoomTo(startingPoint, endingPoint)

                    // Each cell gets this wait before the next zoom, which the eta assumes.
                    delay(scanDelayMS.milliseconds)

                    emit(((subdivisions * vert) + horz) / total.toFloat())
                }
            }
        }

    private suspend fun zoomTo(northWest: Location, southEast: Location) {
        val polylineBuilder = PolylineBuilder(SpatialReference.wgs84())
        polylineBuilder.addPoint(northWest.toPoint())
        polylineBuilder.addPoint(southEast.toPoint())

        // Zoom on the main thread
        withContext(Dispatchers.Main.immediate) {
            // If no map view was set or it has been collected, the zoom is skipped and progress
            // still advances.
            getMapView()?.setViewpointGeometry(polylineBuilder.toGeometry(), 100.0)
        }
    }
}
