package com.selbenex.pilotkit.model.auth

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.system.Serializer
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.withContext

@JsonClass(generateAdapter = true)
data class ExportData(
    val organizations: Array<Organization>,
    val pilots: Array<Pilot>
) {
    /**
     * Overridden because arrays compare by reference; two payloads with the same elements must be
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExportData

        if (!organizations.contentEquals(other.organizations)) return false
        if (!pilots.contentEquals(other.pilots)) return false

        return true
    }

    /**
     * Uses content hashes so the hash agrees with the content-based equals.
     */
    override fun hashCode(): Int {
        var result = organizations.contentHashCode()
        result = 31 * result + pilots.contentHashCode()
        return result
    }

    companion object {
        /** Interface version for the export data payload. */
        const val PAYLOAD_VERSION = 1
        /** Bundle argument key for the interface version of the export data payload. */
        const val ARG_PAYLOAD_VERSION = "arg_payload_version"
        /** Bundle argument key for the version of the pilot database schema that exported this profile. */
        const val ARG_PILOT_DB_VERSION = "arg_pilot_db_version"
        /** Bundle argument key for the application name of the app that exported this profile. */
        const val ARG_APP_NAME = "arg_app_name"
        /** Bundle argument key for the total number of profiles exported by the app. */
        const val ARG_NUM_PROFILES = "arg_num_profiles"

        // Content provider RPC name for probing compatibility metadata before reading export data.
        const val METHOD_PROBE_COMPATIBILITY = "probe-compatibility"

        // Last URI path segment for the export content URI (scheme://authority/export).
        const val LAST_PATH_SEGMENT_EXPORT = "export"

        /**
         * Probe compatibility metadata for the given target app.
         *
         * Returns an [ExportMetadata] with version info, or null if the target is not found,
         * the probe fails, or the response carries no app name.
         *
         * @param context The app context.
         * @param targetPackageName The authority (package name) of the target app's provider.
         */
        suspend fun probeCompatibility(context: Context, targetPackageName: String): ExportMetadata? = withContext(Threads.ioDispatcher) {
            // Any Throwable from building the URI or calling the provider is logged at debug level
            // and reported as null, the same as a null bundle.
            val bundle = try {
                val uri = buildContentUri(targetPackageName)
                context.contentResolver.call(uri, METHOD_PROBE_COMPATIBILITY, null, null)
            } catch (e: Throwable) {
                DsLog.d("Unable to probe compatibility for $targetPackageName", e)
                return@withContext null
            } ?: return@withContext null

            // A bundle with no app name counts as no usable target; absent int keys read as 0.
            val appName = bundle.getString(ARG_APP_NAME) ?: return@withContext null
            ExportMetadata(
                appName = appName,
                payloadVersion = bundle.getInt(ARG_PAYLOAD_VERSION),
                pilotDbVersion = bundle.getInt(ARG_PILOT_DB_VERSION),
                numProfiles = bundle.getInt(ARG_NUM_PROFILES)
            )
        }

        /**
         * Read the full export data from the given target app.
         *
         * @param context The app context.
         * @param targetPackageName The authority (package name) of the target app's provider.
         * @param serializer The [Serializer] used to deserialize the export data.
         */
        suspend fun readExportData(
            context: Context,
            targetPackageName: String,
            serializer: Serializer
        ): ExportData? = withContext(Threads.ioDispatcher) {
            // Unlike the probe, read failures are logged and rethrown; only a null file descriptor
            // yields null.
            try {
                val uri = buildContentUri(targetPackageName, LAST_PATH_SEGMENT_EXPORT)
                val pfd = context.contentResolver.openFileDescriptor(uri, "r") ?: return@withContext null
                // Closing the reader closes the descriptor through AutoCloseInputStream; the whole
                // payload is read into one string before deserializing.
                ParcelFileDescriptor.AutoCloseInputStream(pfd).bufferedReader().use { reader ->
                    serializer.deserialize(ExportData::class.java, reader.readText())
                }
            } catch (e: Throwable) {
                DsLog.e("Failed to read export data for $targetPackageName", e)
                throw e
            }
        }

        internal fun buildContentUri(targetPackageName: String, lastPathSegment: String? = null): Uri {
            val lastPathSegmentStr = lastPathSegment?.let { "/$it" } ?: ""
            return Uri.parse("content://${targetPackageName}${lastPathSegmentStr}")
        }
    }
}
