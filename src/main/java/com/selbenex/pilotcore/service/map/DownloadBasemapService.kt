/*
 * Downloads a map area for offline use and records it as a cached basemap. saveMap creates a
 * generate-offline-map job, publishes it through jobState, and launches a status collector and a
 * one-second stall watchdog in a fresh saveMapScope. On success the package is moved from the
 * cache staging folder to filesDir and inserted through the Room DAO, then the job is cleared and
 * alerts are posted. A partial wake lock is held from the start of saveMap until success or the
 * watchdog's cancellation.
 */
package com.selbenex.pilotcore.service.map

import android.content.Context
import android.os.PowerManager
import com.sytenix.geometry.Geometry
import com.sytenix.mapping.ArcGISMap
import com.sytenix.tasks.JobStatus
import com.sytenix.tasks.exportvectortiles.EsriVectorTilesDownloadOption
import com.sytenix.tasks.offlinemaptask.GenerateOfflineMapJob
import com.sytenix.tasks.offlinemaptask.GenerateOfflineMapParameters
import com.sytenix.tasks.offlinemaptask.GenerateOfflineMapResult
import com.sytenix.tasks.offlinemaptask.GenerateOfflineMapUpdateMode
import com.sytenix.tasks.offlinemaptask.OfflineMapTask
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.extension.orNull
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.map.AGSBasemap
import com.selbenex.pilotkit.model.map.CachedBasemap
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.system.DownloadMapService
import com.selbenex.pilotshell.common.PilotShellComponent
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlin.io.copyRecursively
import kotlin.io.deleteRecursively
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.rx3.await
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

@Suppress("MagicNumber")
class DownloadBasemapService(
    private val alertService: AlertService,
    private val pilotDatabase: PilotDatabase
) : DownloadMapService, PilotShellComponent {

    /** Private MutableStateFlows */
    private val jobState = MutableStateFlow<GenerateOfflineMapJob?>(null)

    /** Private variables */
    private val statusScope = CoroutineScope(SupervisorJob() + DsLog.exceptionHandler)
    private var wakeLock: PowerManager.WakeLock? = null

    /* ** ** **
     * Vars
     * ** ** */
    private var job: GenerateOfflineMapJob?
        get() = jobState.value
        set(value) {
            jobState.value = value
        }
    /**
     * Captured at the start of saveMap and read only when the download succeeds, so a second
     * saveMap call overwrites the id that the first download's entity will get.
     */
    private var basemapID: Int = 0
    /**
     * Watchdog state: seconds since fractionDownloaded last changed, and the value it last saw;
     * saveMap resets both before starting the timer.
     */
    private var deltaTime: Int = 0
    private var previousProgress: Int = 0
    /**
     * Owns the timer and the status collector of the current download; cancelling it stops both.
     */
    private var saveMapScope: CoroutineScope? = null

    /* ** ** **
     * Flow consumers
     * ** ** */
    private val jobStatus = jobState.flatMapLatest { jobState ->
        jobState?.status.orNull()
    }.shareIn(statusScope, SharingStarted.Eagerly, 1)

    override val isDownloading = jobStatus
        .map { it is JobStatus.Started }
        .distinctUntilChanged()
        .shareIn(statusScope, SharingStarted.Eagerly, 1)

    /**
     * A job without a progress value reports 0, so the watchdog always compares integers.
     */
    override val fractionDownloaded: SharedFlow<Int> = jobState
        .flatMapLatest { job -> job?.progress.orNull().map { it ?: 0 } }
        .shareIn(statusScope, SharingStarted.Eagerly, 1)

    /* ** ** **
     * DownloadMapService
     * ** ** */

    override fun saveMap(
        map: ArcGISMap,
        areaOfInterest: Geometry,
        mapScale: Double,
        basemap: AGSBasemap
    ) {
        log.d("Fx saveMap()")

        basemapID = basemap.id

        // Acquired before the job is created; only the success path and cancelDownload release it,
        // and otherwise the lock's own timeout ends it.
        acquireWakeLock()

        val offlineMapTask = OfflineMapTask(map)
        // The third argument is mapScale / 44, kept at or above 2256.994353 and never above
        // mapScale. For mapScale 1,000,000 it is about 22727.27; for 50,000 the floor gives
        // 2256.994353; for 1,000 the min keeps it at 1,000.
        val scale = min(mapScale, max(MAX_ALLOWED_MAP_SCALE, mapScale / MAP_SCALE_COEFFICIENT))
        val params = GenerateOfflineMapParameters(areaOfInterest, mapScale, scale).apply {
            updateMode = GenerateOfflineMapUpdateMode.NoUpdates
            esriVectorTilesDownloadOption =
                EsriVectorTilesDownloadOption.UseReducedFontsService
        }

        val downloadJob = offlineMapTask
            .createGenerateOfflineMapJob(params, getNewOfflineMapURL())
            .also { job = it }

        // Cancelling the previous scope stops the old collector and timer, which would otherwise
        // keep reacting to the new job's status and progress.
        saveMapScope?.cancel()

        val scope = CoroutineScope(SupervisorJob() + DsLog.exceptionHandler)
        saveMapScope = scope
        deltaTime = 0
        previousProgress = 0
        val timerJob = scope.launch { startTimer() }
        scope.launch {
            // jobStatus replays its latest value, so the collector also sees the status that is
            // current when it subscribes.
            jobStatus.collect { status ->
                val resultAttempt = downloadJob.result()
                // The job's result is read for every status, and the same result object supplies
                // both the value on success and the exception on failure.
                val result = resultAttempt.getOrNull()
                when (status) {
                    JobStatus.Failed -> {
                        val error = resultAttempt.exceptionOrNull()
                        log.e("❗️ Unable to download basemap at this time!", error)
                        alertService.postAlert("Map download failed")
                    }
                    JobStatus.Succeeded -> {
                        if (result == null) {
                            val error = resultAttempt.exceptionOrNull()
                            log.e("Result was null as download succeeded but also failed?!", error)
                        } else {
                            if (result.hasErrors) downloadHasErrors(result)
                            // Runs on the IO dispatcher and yields true only if the copy, the
                            // deletion and the database insert all complete without throwing.
                            val saved = withContext(Threads.ioDispatcher) {
                                // Copy downloaded map under the app files' cachedMaps folder
                                val bubPath = result.mobileMapPackage.path
                                val bubFileName = bubPath.substringAfterLast("/")
                                val context = getKoin().rootScope.get<Context>()
                                val bubFolder =
                                    File(context.filesDir, CACHED_MAPS_FOLDER_NAME)
                                val bubDestination = File(bubFolder, bubFileName)
                                val bubSource = File(bubPath)
                                try {
                                    bubSource.copyRecursively(bubDestination, overwrite = true)
                                    // Removes the directory that contained the downloaded package;
                                    // getNewOfflineMapURL recreates the temp folder with mkdirs on
                                    // the next call.
                                    bubSource.parentFile?.deleteRecursively()

                                    val entity = CachedBasemap(
                                        0,
                                        bubFileName,
                                        bubDestination.path,
                                        basemapID,
                                        OffsetDateTime.now(),
                                        false
                                    )

                                    // Suspends until the Rx insert finishes, so an insert error
                                    // lands in the catch and turns the alert into a failure
                                    // message.
                                    pilotDatabase.cachedBasemapDao.insert(entity).await()
                                    log.d("successfully downloaded the map")
                                    true
                                } catch (e: Exception) {
                                    log.e("❗️ Error inserting the CachedMetadata", e)
                                    false
                                }
                            }
                            timerJob.cancel()
                            // Clearing the job makes the shared flows stop following this job's
                            // status and progress.
                            job = null
                            alertService.postAlert(
                                if (saved) "Map download finished successfully"
                                else "Map download failed"
                            )
                            releaseWakeLock()
                        }
                    }
                    else -> {
                        log.d("❗️ Map download status unhandled $status")
                    }
                }
            }
        }
        // Started only after the collectors are launched, so early status changes reach them
        // through the shared flows.
        downloadJob.start()
        alertService.postAlert("Map download initiated")
    }

    /* ** ** **
     * Helpers
     * ** ** */

    /**
     * Cancels the download when the progress has not changed for more than two minutes.
     */
    private suspend fun startTimer() {

        // Returns at once if the calling coroutine was already cancelled.
        if (!coroutineContext.isActive) return

        delay(1000L)

        while (true) {
            // Reads the replayed latest progress rather than waiting for a new emission.
            val fractionDownloaded = this.fractionDownloaded.firstOrNull() ?: 0
            ++deltaTime
            // The counter resets to 0 on the tick where progress changes and then counts 1, 2, …;
            // the first unchanged tick with deltaTime at 121 cancels, about 121 seconds after the
            // last change.
            if (fractionDownloaded == previousProgress && deltaTime > 120) {
                cancelDownload()
                break
            } else if (fractionDownloaded != previousProgress) {
                previousProgress = fractionDownloaded
                deltaTime = 0
            }
            if (!coroutineContext.isActive) break
            delay(1000L)
        }
    }

    /**
     * Runs from the timer inside saveMapScope. The wake lock and the alert act immediately, while
     * clearing the job and cancelling the scope happen in a launched coroutine that ends the timer
     * and the collector.
     */
    private fun cancelDownload() {
        log.e("Fx cancelDownload()")
        releaseWakeLock()
        saveMapScope?.launch {
            job?.cancel()
            job = null
            saveMapScope?.cancel()
        }
        alertService.postAlert("Map download failed. Check your internet " +
                "connectivity and try again.")
    }

    /**
     * Builds one "name : message" line for each layer error and each table error, joined by CRLF,
     * or a fixed message when both maps are empty. The text is only logged.
     */
    private fun downloadHasErrors(result: GenerateOfflineMapResult) {
        log.d("❗️ Fx downloadHasErrors()")
        val layerErrors = result.layerErrors
        val tableErrors = result.tableErrors
        val allErrors = if (layerErrors.isNotEmpty() || tableErrors.isNotEmpty()) {
            val errorList = mutableListOf<String>()
            val layerErrorList =
                layerErrors.map { "${it.key.name} : ${it.value.localizedMessage}" }
            errorList.addAll(layerErrorList)
            val tableErrorList =
                tableErrors.map { "${it.key.displayName} : ${it.value.localizedMessage}" }
            errorList.addAll(tableErrorList)
            errorList.joinToString("\r\n")
        } else {
            "Error downloading offline map."
        }
        log.d(allErrors)
    }

    /**
     * Returns a unique url for generating an offline basemap to.
     * The url is made unique by a timestamp in the format yyyy_MMdd_HHmmss. This fully
     * qualified file is the unique ID for the map we download.
     */
    private fun getNewOfflineMapURL(): String {
        // Downloads are staged under cacheDir/cachedMaps/temp; the success path later moves them
        // to filesDir/cachedMaps.
        val context = getKoin().rootScope.get<Context>()
        val bubFolder = File(context.cacheDir, CACHED_MAPS_FOLDER_NAME)
        bubFolder.mkdirs() // Ensure it exists.
        val tmp = File(bubFolder, "temp")
        tmp.mkdirs()
        // The timestamp has second resolution, so two calls within the same second produce the
        // same path.
        val formatter = DateTimeFormatter.ofPattern("yyyy_MMdd_HHmmss")
        val date = formatter.format(LocalDateTime.now())
        return "${tmp.path}${File.separator}$date"
    }

    /**
     * Acquires a partial WakeLock with a timeout while the map downloads.
     */
    private fun acquireWakeLock() {
        val context = getKoin().rootScope.get<Context>()
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Releases a lock still held from an earlier download before it is replaced, so only one
        // lock is kept by this field.
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            TAG
        ).apply { acquire(1500000L) }
    }

    private fun releaseWakeLock() {
        // Clearing the field makes a second call do nothing.
        wakeLock?.release()
        wakeLock = null
    }

    companion object {
        /**
         * Used as the wake lock tag.
         */
        const val TAG = "Selbenex::DownloadBasemapWakeLock"

        /**
         * Names both the staging folder under cacheDir and the final folder under filesDir.
         */
        const val CACHED_MAPS_FOLDER_NAME = "cachedMaps"

        const val MAP_SCALE_COEFFICIENT = 44.0

        const val MAX_ALLOWED_MAP_SCALE = 2256.994353
    }
}
