/*
 * Uploads each finished flight log and keeps a disk queue for logs that can't be sent right away.
 * While started, it follows the system connection state, and on connect it subscribes to the
 * aircraft's published logs and its motor state. Each published log stops any running sync, is
 * serialized and posted for a logged-in pilot, and otherwise is written under pilotLogs/ in the
 * app files directory. A coroutine loop wakes every ten seconds and, when motors are off and no
 * upload or sync is running, lists the stored files and posts them one after another, deleting
 * each on success. start() creates the subscriptions and the loop, and stop() tears them down.
 */
package com.selbenex.pilotcore.service.system

import android.content.Context
import com.selbenex.pilotcore.api.FlightLogApi
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.saveToDownloads
import com.selbenex.pilotcore.model.log.flight.EncryptedFlightLog
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.FeatureFlags
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.file.FileLocation
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.system.FileService
import com.selbenex.pilotkit.service.system.FlightLogService
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.io.IOException
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.io.NoSuchFileException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.awaitSingle
import okio.buffer
import okio.sink
import okio.source

/**
 * Base implementation of the [FlightLogService] parent interface. Provides logic to sync logs when not flying.
 *
 * Flight logs that cannot be uploaded right away are stored on disk so that they can be synced later.
 *
 * Periodically, the service will attempt to sync cached logs, with the goal of doing so whenever there isn't
 * a flight in progress.
 */
class BaseFlightLogService(private val alertService: AlertService,
                                private val authService: AuthService,
                                private val context: Context,
                                private val fileService: FileService,
                                private val flightLogApi: FlightLogApi,
                                private val serializer: Serializer,
                                private val systemService: SystemService): FlightLogService, Launchable,
    PilotCoreComponent {

    /**
     * Holds only the systemState subscription and is cleared on both start and stop.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds only the current batch-sync chain, so clearing it when a new flight log arrives
     * disposes the in-flight concat and no further queued logs are posted.
     */
    private val offlineLogsDisposable = CompositeDisposable()
    
    /**
     * Per-aircraft subscriptions, replaced on every Connected state and cleared on disconnect.
     */
    private val systemDisposables = CompositeDisposable()

    private var system: AircraftSystem? = null
    private var syncJob: Job? = null
    /**
     * True from the start of a batch until its chain finishes, fails or is disposed (doFinally),
     * or a new log arrives; the sync loop skips its round while it is set.
     */
    private var isSyncing: Boolean = false
    /**
     * Job for the most recent published log; the loop and submitSingleLog both require it to be
     * inactive before posting stored logs, so the live upload takes precedence.
     */
    private var uploadJob: Job? = null
    /**
     * Read in the upload job's finally block on the logger dispatcher, and written by start and
     * stop on the caller's thread.
     */
    @Volatile
    private var isStarted: Boolean = false

    /**
     * Sync rounds run only while this is false; it is reset on disconnect so a lost aircraft does
     * not block syncing.
     */
    private var droneMotorsOn: Boolean = false

    /**
     * File names inside pilotLogs/, as returned by fileService.list, not full paths; rebuilt by
     * each refreshStoredLogs call.
     */
    private val offlineLogs = mutableListOf<String>()

    /**
     * Scans the disk once at construction; the sync loop rescans before every round anyway.
     */
    init {
        refreshStoredLogs()
        if (offlineLogs.isEmpty()) {
            log.i("Sync check was performed, however no old flight logs were found")
        }
    }
    
    override fun getLogLocation(): FileLocation = FlightLogService.LOGGING_LOCATION
    /**
     * The stored file is named after the log id, e.g. id "abc" gives "pilotLogs/abc".
     */
    override fun getLogPath(name: String) = "pilotLogs/${name}"
    override fun getLogPath(log: FlightLog) = getLogPath(log._id)

    //***** Lifecycle Methods *****//

    override fun start() {
        // Clearing first keeps repeated start calls from stacking duplicate systemState
        // subscriptions.
        disposables.clear()
        systemDisposables.clear()

        // Every state other than Connected is treated as the system being removed.
        val systemDisposable = systemService.systemState.subscribe { systemState ->
            if (systemState is SystemState.Connected) {
                handleSystemAdded(systemState.system)
            } else {
                handleSystemRemoved()
            }
        }

        disposables += systemDisposable
        isStarted = true
        startSyncJob()
    }

    override fun stop() {
        // Cleared before the loop is cancelled so that an upload job finishing afterwards does not
        // restart the loop; uploadJob itself is not cancelled here.
        isStarted = false
        disposables.clear()
        offlineLogsDisposable.clear()
        systemDisposables.clear()
        syncJob?.cancel()
    }

    //***** Store Flight Log *****//

    override fun storeLog(flightLog: FlightLog, attempts: Int, callback: ((Boolean) -> Unit)?) {
        var serialized: String? = null
        var numAttempts = attempts ?: 0
        // Serialization is tried up to attempts times: with attempts 3 and a serializer returning
        // null, null, then a string, the loop runs three times; attempts of 0 or less never
        // serializes and reports false.
        while(serialized == null && numAttempts > 0) {
            serialized = serializer.serialize(flightLog)
            numAttempts--
        }

        if (serialized != null) {
            storeLog(flightLog._id, serialized, callback)
        } else {
            log.w("Could not serialize the current flight log")
            callback?.invoke(false)
        }
    }

    override fun storeLog(id: String, flightLog: String, callback: ((Boolean) -> Unit)?) {
        // The write runs in a coroutine; the callback gets true after the file is written, or
        // false if anything throws.
        launch {
            try {
                storeUnencrypted(id, flightLog, callback)
            } catch (e: Exception) {
                log.e("An error occurred while trying to store log $id", e)
                callback?.invoke(false)
            }
        }
    }

    //***** Private - Event Observation Methods *****//

    private fun handleSystemAdded(system: AircraftSystem) {
        this.system = system
        // Drops the previous aircraft's subscriptions so only one log stream and one motor stream
        // are followed.
        systemDisposables.clear()

        val logDisposable = system.flightLogManager.logPublished.subscribeOn(Threads.loggerScheduler)
            .subscribe(::onFlightLogGenerated)

        // switchMap replaces the motor stream whenever a new flight controller connects, and
        // distinctUntilChanged skips repeated values.
        val motorDisposable = system.aircraft.flightControllerManager.connected
            .switchMap { it.motorsOn.distinctUntilChanged() }.subscribe { motorsOn ->
                droneMotorsOn = motorsOn
            }

        systemDisposables += logDisposable
        systemDisposables += motorDisposable
    }

    private fun handleSystemRemoved() {
        systemDisposables.clear()
        droneMotorsOn = false
        this.system = null
    }

    private fun onFlightLogGenerated(flightLog: FlightLog) {
        log.d("Received a closed out flight log")

        // A new log preempts cached syncing: the loop is cancelled, the batch chain disposed and
        // the flag reset; the finally block below restarts the loop.
        syncJob?.cancel()
        offlineLogsDisposable.clear()
        isSyncing = false

        uploadJob = launch(Threads.loggerDispatcher) {
            try {
                val flightJson = serializer.serialize(flightLog)
                // On a serialization failure the log goes to storeLog, which retries serialization
                // before writing.
                if (flightJson == null) {
                    storeLog(flightLog, callback = ::onFlightLogGeneratedCallback)
                    return@launch
                }

                // take(1) reads the current pilot status once instead of following later changes.
                val pilotStatus = authService.pilotStatus.take(1).awaitSingle()
                if (pilotStatus !is PilotStatus.LoggedIn) {
                    log.w("No active pilot registration was detected, log cannot be uploaded")
                    storeLog(flightLog, callback = ::onFlightLogGeneratedCallback)
                    return@launch
                }

                try {
                    // Attempt to submit it to the server.
                    val encrypted = EncryptedFlightLog(flightJson, null)
                    // Any throwable from the post, including a missing response, falls to the
                    // catch below, which stores the same JSON for a later sync.
                    flightLogApi.postLog(flightLog._id, encrypted, pilotStatus.organization, pilotStatus.pilot).await()

                    // If it was successful, remove the file from disk and put up an alert.
                    removeLog(flightLog)
                    alertService.postAlert(R.string.flight_log_success)
                } catch (e: Throwable) {
                    // If it was not successful, try to write it to disk instead.
                    storeLog(flightLog._id, flightJson, ::onFlightLogGeneratedCallback)
                }
            } finally {
                // Runs on success and failure alike, so syncing resumes while the service is
                // started; the first check comes one delay later, after this upload job has ended.
                if (isStarted) {
                    startSyncJob()
                }
            }
        }
    }

    /**
     * Used after a skipped or failed upload: false only logs a warning, and true posts the
     * flight_log_error alert, so that alert appears only once the log is on disk.
     */
    internal fun onFlightLogGeneratedCallback(generatedToDisk: Boolean) {
        if (!generatedToDisk) {
            log.w("Failed to store the flight log")
            return
        }

        alertService.postAlert(R.string.flight_log_error)
    }

    //***** Private - File Management Methods *****//

    private fun refreshStoredLogs() {
        // Since we can have flight logs that need to be synced stored on disk,
        // we want to check if the directory exists in the first place.
        offlineLogs.clear()
        if (fileService.exists("pilotLogs/", FlightLogService.LOGGING_LOCATION)) {
            // A missing directory or a null listing both leave the list empty.
            offlineLogs.addAll(fileService.list("pilotLogs/", FlightLogService.LOGGING_LOCATION).orEmpty())
        }
    }

    /**
     * Deletes the file named by this log's id, so a copy stored earlier is not synced again after
     * a successful live upload.
     */
    private fun removeLog(log: FlightLog): Boolean {
        return fileService.delete(getLogPath(log), getLogLocation())
    }

    @Throws(IOException::class)
    private fun storeUnencrypted(id: String, serialized: String, callback: ((Boolean) -> Unit)?) {
        // Create the local file with the serialized flight log contents.
        val file = File(context.filesDir, getLogPath(id))
        if (file.parentFile?.exists() != true) {
            file.parentFile?.mkdirs()
        }

        // use closes and flushes the sink even if the write throws; the exception reaches
        // storeLog's catch, which reports false.
        val sink = file.sink().buffer()
        sink.use { handle ->
            handle.writeUtf8(serialized)
        }

        // The Downloads copy is best effort: a failure is only logged, and the callback still gets
        // true because the internal file was written.
        if (FeatureFlags.SAVE_FLIGHT_LOG_TO_DOWNLOADS) {
            try {
                file.saveToDownloads(context,
                    "flightLog-${context.packageName}.json",
                    "application/json", true)
            } catch (e: Exception) {
                log.e("error saving flight log to downloads folder", e)
            }
        }

        callback?.invoke(true)
        log.d("Flight log was written to the disk")
    }

    //***** Private - Sync Methods *****//

    private fun startSyncJob() {
        // Cancelling the previous loop keeps at most one loop running.
        syncJob?.cancel()
        // The loop runs in its own scope on the IO dispatcher, so only syncJob controls its
        // lifetime.
        syncJob = CoroutineScope(Threads.ioDispatcher).launch {
            while(isActive) {
                try {
                    // Waiting first means the first check comes ten seconds after start.
                    delay(LOG_CHECK_DELAY_MS)

                    // isActive is checked again because cancellation may arrive during the delay.
                    if (!droneMotorsOn && !isSyncing && isActive && uploadJob?.isActive != true) {
                        // Refreshing right before submitting includes files written since the last
                        // round.
                        refreshStoredLogs()
                        submitCachedFlightLogs()
                    }
                } catch (e: NoSuchFileException) {
                    // This is fine, it just means that there aren't any files to pick; but we do still
                    // want the job running so that we can try again on the next round.
                } catch (e: Exception) {
                    // Cancellation during the delay lands here, and since isActive is then false
                    // the while loop exits.
                    isSyncing = false
                    if (e is CancellationException) {
                        log.e("Sync job was cancelled, exiting the loop")
                    } else {
                        log.e("Something went wrong while attempting to mine historical logs", e)
                    }
                }
            }
        }
    }

    // Note this doesn't need to be synchronized, or anything, because it only gets ran in the sync job
    // and subsequent calls are checked for a running upload job before firing off to mine other logs.
    private fun submitCachedFlightLogs() {
        // Nothing is stored, so isSyncing stays false and the next round checks again.
        if (offlineLogs.isEmpty()) {
            return
        }

        isSyncing = true
        val logLocation = FlightLogService.LOGGING_LOCATION
        log.d("There are ${offlineLogs.size} historical logs that need to be synced")

        val completables = mutableListOf<Completable>()
        // A listed file missing from disk is deleted through fileService and left out of the
        // batch.
        offlineLogs.forEach { file ->
            try {
                val path = getLogPath(file)
                val logFile = File(context.filesDir, path)
                if (logFile.exists()) {
                    // defer postpones reading and posting until subscription, and concat
                    // subscribes to each log only after the previous one completes.
                    completables.add(Completable.defer { submitSingleLog(path, file, logFile) })
                } else {
                    fileService.delete(path, logLocation)
                    log.e("Removing previously stored but empty flight log")
                }
            } catch (e: Exception) {
                log.e("There was an error while syncing offline logs", e)
            }
        }

        offlineLogsDisposable.clear()
        // concat stops at the first error, leaving the rest on disk for a later round; on success
        // the count includes blank and undeserializable files too, e.g. three listed files give "3
        // offline flight logs".
        offlineLogsDisposable += Completable.concat(completables).doFinally { isSyncing = false }.execute({
            log.e("Failed to sync offline logs", it)
        }) {
            log.i("Finished syncing ${completables.size} offline logs")
            alertService.postAlert("Finished syncing ${completables.size} offline flight logs")
            offlineLogs.clear()
        }
    }

    private fun submitSingleLog(logPath: String, name: String, file: File): Completable {
        return try {
            // Reads the whole file as UTF-8 text.
            val contents = file.source().buffer().use { it.readUtf8() }
            // Blank files count as done and are deleted, so they are not listed again on the next
            // refresh.
            if (contents.isBlank()) {
                fileService.delete(logPath, FlightLogService.LOGGING_LOCATION)
                return Completable.complete()
            }

            // Files containing "contents" are read as a serialized EncryptedFlightLog; any other
            // text is taken as the raw flight JSON that storeLog writes.
            val log = if (contents.contains("contents")) {
                serializer.deserialize(EncryptedFlightLog::class.java, contents)
            } else {
                EncryptedFlightLog(contents, null)
            }

            // Undeserializable files are deleted and count as done, so they don't end the chain.
            if (log == null) {
                this.log.w("Could not deserialize the flight log at $name")
                fileService.delete(logPath, FlightLogService.LOGGING_LOCATION)
                return Completable.complete()
            }

            // Status is read again for each log; if no pilot is logged in or a live upload has
            // started, the error ends the chain and the file stays for the next round.
            authService.pilotStatus.take(1).flatMapCompletable { pilotStatus ->
                if (pilotStatus is PilotStatus.LoggedIn && uploadJob?.isActive != true) {
                    flightLogApi.postLog(name, log, pilotStatus.organization, pilotStatus.pilot)
                } else {
                    Completable.error(IllegalStateException())
                }
            }.doOnComplete {
                // The file is deleted only after the post completes.
                fileService.delete(logPath, FlightLogService.LOGGING_LOCATION)
            }
        } catch (e: Exception) {
            // A read failure becomes an errored Completable, which also ends the concat.
            Completable.error(e)
        }
    }

    private companion object {

        /**
         * Ten seconds between sync checks, counted from the end of the previous round.
         */
        const val LOG_CHECK_DELAY_MS = 10000L
    }
}
