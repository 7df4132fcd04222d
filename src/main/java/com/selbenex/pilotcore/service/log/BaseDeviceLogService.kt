/*
 * Keeps an in-memory list of app log lines, writes it to a per-boot log file, and can read those
 * files back or upload them. Log lines arrive from the DsLog stream into a circular array guarded
 * by its own monitor, and each change is published through activeDebugLog. A 30 second timer and
 * each upload call flush the array to the file named after the boot time. Uploads need a logged-in
 * pilot status and wrap each file, with org and aircraft details, into one shared cache file
 * before posting it.
 */
package com.selbenex.pilotcore.service.log

import android.content.Context

import androidx.collection.CircularArray

import com.selbenex.pilotcore.api.AppInfoApi
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.isMedicProcess
import com.selbenex.pilotcore.common.extension.toList
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.log.LogLevel
import com.selbenex.pilotkit.model.log.LogLine
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.log.DeviceLogService
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotkit.service.system.SystemService
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.io.use

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import okio.buffer
import okio.sink
import okio.source

class BaseDeviceLogService(
    private val appInfoApi: AppInfoApi,
    private val alertService: AlertService,
    private val authService: AuthService,
    private val serializer: Serializer,
    private val systemService: SystemService,
    context: Context,
) : DeviceLogService, PilotCoreComponent {

    /**
     * Emits a fresh snapshot of the whole in-memory line list after each kept line.
     */
    override val activeDebugLog: BehaviorRelay<List<LogLine>> = BehaviorRelay.create()
    private val bootTime = System.currentTimeMillis()
    /**
     * Only grows in addDebugLog; saveDebugLog trims it to 1000 lines once more than that are held.
     */
    private val lineArray = CircularArray<LogLine>()
    private val rxDisposable = CompositeDisposable()
    /**
     * Serialises uploads, since every upload rewrites the same cacheFile.
     */
    private val uploadMutex = Mutex()

    /**
     * Index in lineArray of the first line not yet appended to the boot log file.
     */
    private var writeIndex: Int = 0
    private var pilotStatus: PilotStatus? = null
    private var aircraftModel: String = DISCONNECTED
    private var sensorModel: String = ""

    private val deviceParent: File
    private val cacheFile: File
    private val activeFile: File

    init {
        val parent = File(context.filesDir, "log").apply { mkdir() }
        deviceParent = File(parent, "device").apply { mkdir() }

        cacheFile = File(parent, "cache").apply { createNewFile() }
        // The name holds this boot's timestamp, which pruning and sorting later read back as the
        // file's age and order.
        activeFile = File(deviceParent, "$bootTime.log").apply { createNewFile() }

        // Other processes only get the directories and files; pruning and log collection run in
        // one process only.
        if (!context.isMedicProcess()) {
            pruneDebugLogs()
            subscribeToLogs()
        }
    }

    //region DeviceLogService------------------------------------------------------------------------------------------

    override val debugLogCount: Int get() = deviceParent.list()?.size ?: 0

    /**
     * NonCancellable lets a started upload and flush finish even if the caller's coroutine is
     * cancelled.
     */
    override suspend fun uploadDebugLogs(): Boolean =
        withContext(Threads.ioDispatcher + NonCancellable) {
            uploadMutex.withLock {
                // Flushing first makes the current boot's file hold the newest lines before it is
                // sent.
                saveDebugLog()
                deviceParent.listFiles()
                    .orEmpty()
                    .count {
                        // A failed upload counts as false, so one bad file does not stop the rest;
                        // the result is true when at least one file was sent.
                        try {
                            uploadDebugLog(it)
                        } catch (t: Throwable) {
                            log.e("‼️ Unable to upload debug ${it.name}")
                            false
                        }
                    }
                    .also { log.w("Uploaded $it debug log files") }
                    .let { it > 0 }
            }
        }

    override fun getDebugLogAt(index: Int): Single<List<LogLine>> =
        Single.create<List<LogLine>> { emitter ->
            val lines = try {
                // Files are sorted by path name; a missing index yields a single warning line
                // instead of an error.
                deviceParent.listFiles().orEmpty()
                    .sorted()
                    .getOrNull(index)
                    ?.toLogLines()
                    ?: listOf(LogLine(level = LogLevel.Warn, message = "Log $index is empty"))
            } catch (t: Throwable) {
                // Read failures come back as one error line, so this Single always succeeds.
                listOf(LogLine(level = LogLevel.Error, message = t.stackTraceToString()))
            }
            emitter.onSuccess(lines)
        }.subscribeOn(Threads.ioScheduler)

    private fun addDebugLog(level: LogLevel, tag: String?, message: String) {
        // Alert-level lines also raise a critical alert in addition to being logged.
        if (level == LogLevel.Alert) {
            alertService.postAlert(
                message = message,
                severity = Alert.Severity.Critical,
            )
        }
        // Debug lines are dropped here and never reach memory or disk.
        if (level != LogLevel.Debug) {
            val lines = synchronized(lineArray) {
                lineArray.addLast(LogLine(level, tag, message))
                lineArray.toList()
            }
            activeDebugLog.accept(lines)
        }
    }

    //endregion--------------------------------------------------------------------------------------------------------

    //region Implementation--------------------------------------------------------------------------------------------

    /**
     * Prune debug logs
     *
     */
    private fun pruneDebugLogs() {
        try {
            // Newest first, so index 0 is this boot's file; indices above MAX_COUNT are deleted,
            // keeping at most ten files. A name that is not a number reads as timestamp 0, so its
            // age is the whole bootTime.
            deviceParent.listFiles()
                ?.sortedDescending()
                ?.forEachIndexed { i, file ->
                    if (bootTime - (file.nameWithoutExtension.toLongOrNull() ?: 0L) > STALE_MS ||
                        i > MAX_COUNT
                    ) {
                        file.delete()
                    }
                }
        } catch (t: Throwable) {
            log.e("Unable to prune debug logs")
        }
    }

    /**
     * Save debug log
     *
     */
    private fun saveDebugLog() {
        synchronized(lineArray) {
            val file = File(deviceParent, "$bootTime.log")

            val maxRemove = lineArray.size() - 1000
            try {
                if (maxRemove > 0) {
                    file.writeText(lineArray.get(maxRemove).toString() + "\n")
                    lineArray.removeFromStart(maxRemove)
                    // Index 0 was just written, so appending resumes at index 1.
                    writeIndex = 1
                }

                file.sink(append = true).buffer().use { sink ->
                    while (writeIndex < lineArray.size()) {
                        // Lines whose escaping returns null are skipped but still advance
                        // writeIndex.
                        lineArray.get(writeIndex++).text.escapeJson()?.let { sink.writeUtf8("$it\n") }
                    }
                }
            } catch (t: Throwable) {
                // Saving is best effort; failures are ignored.
            }
        }
    }

    /**
     * Subscribe to logs
     *
     */
    private fun subscribeToLogs() {
        // Without the boot file nothing is collected, saved or tagged.
        if (!activeFile.exists()) return

        rxDisposable += authService.pilotStatus.subscribe { status ->
            pilotStatus = status
        }
        rxDisposable += DsLog.values
            .observeOn(Threads.defaultScheduler)
            .subscribe { (level, tag, message) ->
                addDebugLog(level, tag, message)
            }
        // Periodic flush so lines reach disk even if no upload is ever requested.
        rxDisposable += Observable.interval(30, TimeUnit.SECONDS)
            .observeOn(Threads.ioScheduler)
            .subscribe {
                saveDebugLog()
            }
        // switchMap follows only the latest system state; the model is also set as a crash-report
        // key.
        rxDisposable += systemService.systemState.switchMap {
            (it as? SystemState.Connected)?.system?.aircraft?.model.mapNull()
        }.subscribe { (model) ->
            aircraftModel = model ?: DISCONNECTED
            Firebase.crashlytics.setCustomKey("model", model ?: "")
        }
        rxDisposable += systemService.systemState.switchMap {
            val sensorMgr = (it as? SystemState.Connected)?.system?.aircraft?.cameraManager
            // When a camera manager is connected, its component short names are sorted;
            // sensorModel becomes their comma-joined list, or empty when disconnected.
            val sensors = sensorMgr?.connected?.map { sensorMgr.components.map { it.shortName }.sorted() }
            sensors.mapNull()
        }.subscribe { (sensors) ->
            sensorModel = sensors.orEmpty().joinToString()
            Firebase.crashlytics.setCustomKey("sensor", sensorModel)
        }
        // An empty list, sent as "none", is reported while not connected.
        rxDisposable += systemService.systemState.switchMap {
            (it as? SystemState.Connected)?.system?.accessoryNames ?: Observable.just(emptyList())
        }.subscribe { accessories ->
            Firebase.crashlytics.setCustomKey("accessories", accessories.joinToString().ifEmpty { "none" })
        }
    }

    /**
     * To log lines
     *
     */
    @Suppress("NestedBlockDepth")
    private fun File.toLogLines() = mutableListOf<LogLine>().apply {
        var buffer = ""
        // A line that does not parse stays in buffer and is joined to the next line tried.
        forEachLine { line ->
            val text = (line + buffer).trimEnd()
            // After 1000 parsed lines, or for text of 4096 characters or more, lines are skipped.
            if (size < 1000 && text.length < 4096) {
                val logLine = LogLine.from(text)
                if (logLine != null) {
                    add(logLine)
                    buffer = ""
                } else {
                    // The reversed list puts the newest parsed lines first.
                    buffer = line + "\n" + buffer
                }
            }
        }
    }.asReversed()

    /**
     * Escape json
     *
     */
    private fun String.escapeJson() = serializer.serialize(this)?.removeSurrounding("\"")

    /**
     * Upload debug log
     *
     * @param file the log file to upload
     */
    private suspend fun uploadDebugLog(file: File): Boolean {
        // Without a logged-in status nothing is sent and the file counts as not uploaded.
        val (org, pilot) = pilotStatus as? PilotStatus.LoggedIn ?: return false
        // append = false overwrites the shared cache file, which is why uploads run under
        // uploadMutex.
        cacheFile.sink(append = false).buffer().use { sink ->
            sink.writeUtf8(
                """
                |{"platform":"Android","log":"${org.token.value}
                |2026.17
                |${org.id}
                |${org.deviceId}
                |$aircraftModel $sensorModel
                """.trimMargin()
            )
            sink.writeUtf8("\n")
            // File contents are copied unchanged; saved lines were already JSON-escaped, so they
            // fit inside the log string.
            file.source().use { source -> sink.writeAll(source) }
            sink.writeUtf8("\"}")
        }
        // A failed post throws here and is caught in uploadDebugLogs.
        appInfoApi.postDebugLog(cacheFile, pilot, org.token.value).await()
        return true
    }

    //endregion--------------------------------------------------------------------------------------------------------

    private companion object {
        /** Highest index (newest first) of a log file kept on disk. */
        const val MAX_COUNT = 9

        /** Age (in ms) after which a log file is considered stale and pruned. */
        const val STALE_MS = 2_628_000_000L

        /** Placeholder model string used while no aircraft is connected. */
        const val DISCONNECTED = "Disconnected"
    }
}
