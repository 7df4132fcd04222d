/*
 * Unpacks a bundled zip asset of basemap data into a "default" folder under the app's cachedMaps
 * directory, and hands that folder's path to callers through an RxJava Single. The public method
 * wraps the blocking extraction so that either the path or any exception reaches the subscriber,
 * and failures are logged first. A ".done" marker file beside the folder is created only after
 * every entry has been written, so later calls return the existing folder without reading the
 * archive again.
 */
package com.selbenex.pilotcore.service.map

import android.content.Context
import com.selbenex.pilotkit.common.extension.extractFile
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.map.DefaultOfflineMapLoader
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

public class BaseDefaultOfflineMapLoader: DefaultOfflineMapLoader {

    override fun extractDefaultOfflineMap(context: Context): Single<String> {

        // The extraction runs each time the Single is subscribed, on the subscriber's thread, not
        // when this method is called.
        return Single.create { emitter ->

            try {
                emitter.onSuccess(createDefaultMap(context).path)
            }
            catch (e: Exception) {
                DsLog.e("Error loading the default offline basemap", e)
                emitter.onError(e)
            }

        }
    }

    // Unpacks the bundled basemap archive into the cache folder, unless it has been unpacked already
    private fun createDefaultMap(context: Context): File {

        val mapDir = File(context.filesDir, "cachedMaps")
        mapDir.mkdir()
        val map = File(mapDir, DEFAULT)
        val doneMarker = File(mapDir, "$DEFAULT.done")
        // Content counts as already unpacked only once the marker written after a complete
        // extraction exists; otherwise leftover content is cleared and extraction runs again.
        if (doneMarker.exists() && map.isDirectory) return map
        map.deleteRecursively()
        map.mkdir()

        context.assets.open("$OFFLINE_DEFAULT_BASEMAP_NAME.$ZIP_EXTENSION").use { zis ->

            ZipInputStream(zis).use { zipInputStream ->

                val buffer = ByteArray(1024)
                var zipEntry: ZipEntry? = zipInputStream.nextEntry
                val folderToSkip = "${OFFLINE_DEFAULT_BASEMAP_NAME}${File.separator}"

                while (zipEntry != null) {

                    // Strips the archive's top-level folder prefix, so
                    // "offlineDefaultBasemap/tiles/a" is written as "tiles/a" inside map.
                    val zipEntryName = zipEntry.name.replace(folderToSkip, "")
                    // Entries whose remaining name begins with "_" or "." are not written, and
                    // neither are their children, since those names keep the same first character.
                    if (!(zipEntryName.startsWith("_") || zipEntryName.startsWith("."))) {
                        val unzipFile = File(map, zipEntryName)
                        if (zipEntry.isDirectory)
                            unzipFile.mkdirs()
                        else
                            zipInputStream.extractFile(unzipFile, buffer)
                    }
                    // Skipped entries are never read, and closeEntry moves past their remaining
                    // data before the next header is read.
                    zipInputStream.closeEntry()
                    zipEntry = zipInputStream.nextEntry
                }
            }
        }
        // This is reached only when the loop finishes without throwing, so a failed extraction
        // leaves no marker and the next call starts over.
        doneMarker.createNewFile()
        return map
    }

    //region Companion
    public companion object {
        private const val OFFLINE_DEFAULT_BASEMAP_NAME = "offlineDefaultBasemap"
        private const val ZIP_EXTENSION = "zip"
        private const val DEFAULT = "default"
    }
    //endregion
}
