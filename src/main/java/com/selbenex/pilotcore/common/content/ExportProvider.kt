/*
 * Exposes a content provider through which other apps can check compatibility and read a
 * serialized export of organizations and pilots. call answers "probe-compatibility" with the app
 * label, fixed version numbers and a pilot count. openFile checks the URI, creates a pipe and
 * returns the read end at once. A coroutine on the IO dispatcher then writes the serialized data
 * into the write end. Any cancellation or failure closes the write end with an error message, so
 * the reader gets an end instead of blocking.
 */
package com.selbenex.pilotcore.common.content

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.ExportData
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.auth.ProfileImportService
import com.selbenex.pilotkit.service.system.Serializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import org.koin.core.inject
import java.util.concurrent.TimeUnit

public class ExportProvider : ContentProvider(), PilotCoreComponent {

    private val authService: AuthService by inject()
    private val profileImportService: ProfileImportService by inject()
    private val serializer: Serializer by inject()

    /**
     * A SupervisorJob keeps one failed export from cancelling the scope or other running exports;
     * shutdown cancels all of them together.
     */
    private val providerJob = SupervisorJob()
    private val providerScope = CoroutineScope(
        providerJob + Threads.ioDispatcher + DsLog.exceptionHandler
    )

    /**
     * Cancelling the job triggers each export's completion handler, which closes that pipe's write
     * end with an error.
     */
    override fun shutdown() {
        providerJob.cancel()
        super.shutdown()
    }

    /**
     * Returns null for any method other than probe-compatibility, even though every call is logged
     * as a probe.
     */
    public override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        log.d("Probe requested by UID=${Binder.getCallingUid()}", tag = LOGTAG)

        if (method == "probe-compatibility") {
            // This blocks the binder thread for at most TIMEOUT_MS (1500 ms); a timeout or an
            // error is captured as a failed Result.
            val numProfilesResult = runCatching {
                profileImportService
                    .countPilots()
                    .timeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .blockingGet()
            }

            val numProfiles = numProfilesResult.getOrElse { error ->
                log.e("Failed to retrieve number of pilots", error, tag = LOGTAG)
                // getOrElse is inline, so this return leaves call itself and gives the caller
                // null.
                return null
            }

            return Bundle().apply {
                // This is null when the provider has no context.
                putString("arg_app_name", context?.applicationName)
                putInt("arg_payload_version", 1)
                putInt("arg_pilot_db_version", 22)
                putInt("arg_num_profiles", numProfiles)
            }
        }

        return null
    }

    override fun openFile(
        uri: Uri,
        mode: String,
        cancellationSignal: CancellationSignal?
    ): ParcelFileDescriptor? {
        log.d("Export requested by UID=${Binder.getCallingUid()}", tag = LOGTAG)

        require(mode == "r") { "Only read mode is supported" }

        require(uri.authority == context?.packageName) {
            "Unknown authority: $uri"
        }

        require(uri.lastPathSegment == "export") {
            "Unknown path: $uri"
        }

        // The read end goes to the caller, while the coroutine owns the write end and must close
        // it on every path.
        val (descriptor, writeDescriptor) = ParcelFileDescriptor.createPipe()

        if (cancellationSignal?.isCanceled == true) {
            // Cancelled before the export job was started.
            writeDescriptor.closeWithError("Cancelled.")
            return descriptor
        }

        // Serialization runs off the caller's thread, so openFile returns before any data is
        // written.
        providerScope.launch {
            fun isCancelled(scope: CoroutineScope, signal: CancellationSignal?): Boolean =
                !scope.isActive || signal?.isCanceled == true

            // Maps the platform signal onto cancelling this launched job.
            cancellationSignal?.setOnCancelListener { cancel() }

            // The signal or the scope may already have been cancelled before this coroutine began
            // running.
            if (isCancelled(scope = this, signal = cancellationSignal)) {
                writeDescriptor.closeWithError("Cancelled.")
                return@launch
            }

            // Each first() suspends for just the current emission, and the two reads happen one
            // after the other.
            val orgFlow = authService.organizations.asFlow().first()
            val profileFlow = authService.pilots.asFlow().first()

            // Rechecked because the suspending reads above may take time.
            if (isCancelled(scope = this, signal = cancellationSignal)) {
                writeDescriptor.closeWithError("Cancelled.")
                return@launch
            }

            val exportData = ExportData(
                organizations = orgFlow.toTypedArray(),
                pilots = profileFlow.toTypedArray()
            )

            val data = serializer.serialize(exportData)

            // A null result closes the pipe with an error rather than sending the reader an empty
            // stream.
            if (data == null) {
                writeDescriptor.closeWithError("Failed to serialize export data.")
                return@launch
            }

            try {
                // The stream takes over writeDescriptor, and use closes it, which marks the end of
                // data for the reader.
                ParcelFileDescriptor.AutoCloseOutputStream(writeDescriptor)
                    .bufferedWriter()
                    .use { writer -> writer.write(data) }
            } catch (error: Throwable) {
                log.e(
                    "Encountered error while serializing exports: ${error.message}",
                    error,
                    LOGTAG
                )

                // Wrapped so that a failure while closing the already-used descriptor cannot
                // escape the coroutine.
                runCatching {
                    writeDescriptor.closeWithError(error.message ?: "export failed")
                }
            }
        }.invokeOnCompletion { cause ->
            if (cause != null) {
                // Reached when the job is cancelled by shutdown or the signal, or fails with an
                // uncaught exception such as one from the auth sources.
                runCatching { writeDescriptor.closeWithError(cause.message ?: "export failed") }
            }
        }

        return descriptor
    }

    public override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    /**
     * No signal is passed, so only shutdown can stop this export.
     */
    public override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
        openFile(uri, mode, null)

    public override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // Write operations throw IllegalStateException to the caller.
        error("Delete is not supported.")
    }

    public override fun insert(uri: Uri, values: ContentValues?): Uri {
        error("Insert is not supported.")
    }

    public override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        error("Update is not supported.")
    }

    public override fun getType(uri: Uri): String? = null

    /**
     * No setup is done here; dependencies are resolved lazily on their first use.
     */
    public override fun onCreate(): Boolean = true

    private companion object {

        const val LOGTAG: String = "ExportProvider"

        const val TIMEOUT_MS: Long = 1500L
    }

}
