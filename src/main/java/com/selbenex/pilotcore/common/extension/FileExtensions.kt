/*
 * Copies an existing file into the shared Downloads folder, using MediaStore inserts on Android 10
 * and later and a direct file write plus a media scan on older versions. The public entry point
 * wraps both paths and only logs failures, so callers never see an exception. On both paths,
 * overwrite first removes any existing file with the same name, and the bytes are streamed with
 * Okio from this file into the destination.
 */
package com.selbenex.pilotcore.common.extension

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.selbenex.pilotkit.model.log.DsLog
import java.io.File
import java.io.IOException
import okio.buffer
import okio.sink
import okio.source

// Convenience methods to save files to the Android Downloads folder using the correct API
// depending on Android version.

internal fun File.saveToDownloads(
    context: Context,
    filename: String? = null,
    mimeType: String? = null,
    overwrite: Boolean = true
) {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveToDownloadsQ(context, filename, mimeType, overwrite)
        } else {
            @Suppress("DEPRECATION")
            saveToDownloadsLegacy(context, filename, mimeType, overwrite)
        }
    } catch (e: Exception) {
        DsLog.e("Error saving to Downloads folder", e)
    }
}

/**
 * Save files to Downloads using the blocking scoped storage APIs (API 29+).
 */
@RequiresApi(Build.VERSION_CODES.Q)
@Throws(IOException::class)
private fun File.saveToDownloadsQ(
    context: Context,
    filename: String? = null,
    mimeType: String?,
    overwrite: Boolean
) {
    val downloadUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI
    val contentResolver = context.contentResolver

    // A name "report" with mime type "application/json" becomes "report.json"; a name holding any
    // dot is kept as is.
    var displayName = filename ?: name
    // Append an extension derived from the mime type when the name has none.
    if (!displayName.contains(".")) {
        displayName += fileExtension(mimeType)
    }

    // Rows are matched by display name and the top-level Downloads path only; a failed delete is
    // logged and the insert still goes ahead.
    if (overwrite) {
        try {
            val downloadCursor = contentResolver.query(
                downloadUri,
                arrayOf(MediaStore.Downloads._ID),
                "${MediaStore.Downloads.DISPLAY_NAME}=? AND ${MediaStore.Downloads.RELATIVE_PATH}=?",
                arrayOf(displayName, Environment.DIRECTORY_DOWNLOADS + "/"),
                null
            )

            downloadCursor?.use {
                var deleted = 0
                while (it.moveToNext()) {
                    val fileId = it.getLong(it.getColumnIndexOrThrow(MediaStore.Downloads._ID))
                    val deleteUri = ContentUris.withAppendedId(downloadUri, fileId)
                    deleted += contentResolver.delete(deleteUri, null, null)
                }
                DsLog.d("$deleted files successfully deleted.")
            }
        } catch (e: Exception) {
            DsLog.e("Error deleting file $displayName", e)
        }
    }

    val contentValues = ContentValues().apply {
        put(MediaStore.Downloads.DISPLAY_NAME, displayName)
        put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/")
        mimeType?.let { put(MediaStore.Downloads.MIME_TYPE, it) }
        // IS_PENDING set to 1 keeps the entry hidden from other apps until the copy is done and
        // the flag is cleared below.
        put(MediaStore.Downloads.IS_PENDING, 1)
    }

    // A null URI from insert ends the save with nothing written.
    val fileUri = contentResolver.insert(
        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
        contentValues
    ) ?: return

    contentResolver.openOutputStream(fileUri)?.use { os ->
        os.sink().buffer().use { sink -> source().use { src -> sink.writeAll(src) } }
    }
    // The values are reset so the update changes only IS_PENDING, publishing the finished file.
    contentValues.clear()
    contentValues.put(MediaStore.Downloads.IS_PENDING, 0)
    contentResolver.update(fileUri, contentValues, null, null)
}

/**
 * Save files to Downloads using the old API (below API 29).
 */
@Suppress("DEPRECATION")
@Throws(IOException::class)
private fun File.saveToDownloadsLegacy(
    context: Context,
    filename: String? = null,
    mimeType: String?,
    overwrite: Boolean
) {
    @Suppress("DEPRECATION")
    val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // This path uses the name as given, with no extension added from the mime type.
    val desFile = File(downloadDir, filename ?: name)
    if (overwrite) {
        try {
            // File.delete returns false when no file exists, so a first save needs no special
            // case.
            desFile.delete()
        } catch (e: Exception) {
            DsLog.e("Error deleting file ${filename ?: name}", e)
        }
    }
    desFile.sink().buffer().use { sink -> source().use { src -> sink.writeAll(src) } }
    // The scan makes the new file visible to other apps; with no mime type an empty array is
    // passed.
    MediaScannerConnection.scanFile(
        context, arrayOf(desFile.absolutePath),
        mimeType?.let { arrayOf(it) } ?: arrayOf(),
        null
    )
}

/**
 * Picks an extension from the end of the mime type, checked in this order: "image/png" gives
 * ".png", "image/jpeg" passes the "jpg" check and gives ".jpeg", and null or unmatched types give
 * "".
 */
private fun fileExtension(mimeType: String?): String {
    if (mimeType == null) {
        return ""
    }
    if (mimeType.endsWith("dsl")) {
        return ".dsl"
    }
    if (mimeType.endsWith("json")) {
        return ".json"
    }
    if (mimeType.endsWith("pdf")) {
        return ".pdf"
    }
    if (mimeType.endsWith("png")) {
        return ".png"
    }
    if (mimeType.endsWith("jpg")) {
        return ".jpg"
    }
    if (mimeType.endsWith("jpeg")) {
        return ".jpeg"
    }
    if (mimeType.endsWith("text")) {
        return ".txt"
    }
    return ""
}
