/*
 * Imports and exports map imagery layers as .dsl zip archives that hold a layer.json metadata
 * entry and one folder of tiles named after the tile job. Import reads the downloaded and active
 * layer lists, unzips the chosen document into a scratch folder, and copies the tile folder into
 * the custom tile cache. It then re-initialises the cache service and inserts any missing database
 * rows. Export serialises a layer, zips it with its tile folder, passes the archive to
 * saveToDownloads and emits the file. Each call sets the two relays at once, and its stream clears
 * its own flag when it ends.
 */
package com.selbenex.pilotcore.service.map

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import com.selbenex.pilotcore.R
import com.selbenex.pilotcore.common.extension.saveToDownloads
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.model.DbDataMapper
import com.selbenex.pilotcore.model.hub.ops.SerializableOpsHubImageryLayerMetadata
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.extractFile
import com.selbenex.pilotkit.common.extension.substringBetween
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayerMetadata
import com.selbenex.pilotkit.model.map.ActiveLayer
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.caching.CacheService
import com.selbenex.pilotkit.service.map.DslHandler
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotshell.common.PilotShellComponent
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Alerts are the only user-facing error channel, and pilotDatabase supplies the DAOs that are read
 * at the start of an import and written at its end.
 */
class BaseDslHandler(
    private val alertService: AlertService,
    private val cacheService: CacheService,
    private val jsonSerializer: Serializer,
    private val pilotDatabase: PilotDatabase
) : DslHandler, PilotShellComponent {

    /**
     * Starts false. exportDsl sets it true when called, not on subscription, and that stream's
     * doFinally resets it.
     */
    override val isExporting: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    override val isImporting: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    override fun importDsl(uri: Uri): Completable {
        log.d("Fx importDsl(): Completable")
        // The flags switch at call time, and doFinally below clears isImporting on completion,
        // error or disposal.
        isExporting.accept(false)
        isImporting.accept(true)

        // The pair built by LayerListsCombiner is what the duplicate checks and the z-index below
        // are computed from.
        return Observable.combineLatest(
            pilotDatabase.downloadedImageryLayerDao.getAll(),
            pilotDatabase.activeLayerDao.getAll(),
            LayerListsCombiner
        )
                .toSingle()
                .flatMapCompletable {
                    val (dlLayers, activeLayers) = it
                    // Seeded with a completed source so concat always has one. DAO inserts are
                    // appended only when needed and run in list order, after all file work here
                    // has finished.
                    val completables = mutableListOf(
                        Completable.complete()
                    )

                    // Exceptions thrown here, such as a missing layer.json or a failed copy, are
                    // caught and alerted in this block, so the stream still completes and
                    // doOnError below never sees them.
                    try {
                        // The scratch folder is wiped and recreated so that leftovers from an
                        // earlier import cannot be taken for this archive's tile folder.
                        val extractedDir = File(context.filesDir, DSL_IMPORT).apply {
                            deleteRecursively()
                            mkdir()
                        }

                        // Used when the provider returns no row or no DISPLAY_NAME column. This
                        // fallback name passes the extension check below.
                        var dsl = "unknown.dsl"
                        context.contentResolver.query(uri)?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                if (nameIndex > -1) {
                                    dsl = cursor.getString(nameIndex)
                                }
                            }
                        }

                        // Only the text after the last dot is tested, and a name without a dot is
                        // tested whole. "map.dsl" and "mydsl" pass, while "map.zip" stops with an
                        // alert and no import.
                        if (!dsl.substringAfterLast(".").contains("dsl")) {
                            log.e("Error importing the DSL: $dsl is not a DSL file")
                            alertService.postAlert(context.getString(R.string.dsl_import_file_error, dsl))
                            return@flatMapCompletable Completable.complete()
                        }

                        val destinationFile = File(extractedDir, dsl)
                        log.d("destination: ${destinationFile.path}")

                        // get data
                        context.contentResolver.openInputStream(uri)?.use { inStream ->
                            ZipInputStream(inStream).use { zipInputStream ->
                                val buffer = ByteArray(1024)
                                // The 1024-byte buffer above is shared by every entry's
                                // extraction.
                                var ze: ZipEntry? = zipInputStream.nextEntry

                                while (ze != null) {
                                    // skip entries without a name or named '/'
                                    val invalidFile = ze.name?.equals("/") ?: true || ze.name.isEmpty()

                                    // invalidFile is true for a null name (the Elvis yields true),
                                    // for "/" and for an empty name, since Elvis binds tighter
                                    // than ||.
                                    if (!invalidFile) {
                                        // The canonical comparison includes a trailing separator,
                                        // so a sibling such as dslimport2, whose path only starts
                                        // with the folder's name, is also rejected.
                                        val newFile = File(extractedDir, ze.name)
                                        // ignore entries that point outside the extraction directory
                                        if (!newFile.canonicalPath.startsWith(extractedDir.canonicalPath + File.separator)) {
                                            log.e("Skipping ${ze.name} from $dsl: outside of the import directory")
                                        } else if (ze.isDirectory) {
                                            newFile.mkdirs()
                                        } else {
                                            try {
                                                // A failed entry is logged and skipped, and the loop
                                                // goes on to the next entry.
                                                zipInputStream.extractFile(newFile, buffer)
                                            } catch (e: Exception) {
                                                log.e("Error extracting ${newFile.name} from $dsl", e)
                                            }
                                        }
                                    }

                                    // Closing each entry before nextEntry keeps the stream
                                    // positioned at the next entry's header.
                                    zipInputStream.closeEntry()
                                    ze = zipInputStream.nextEntry
                                }
                            }
                        }

                        log.i("finished unzipping file $dsl!")

                        // convert json to layer metadata
                        val metadataJson = File(extractedDir, LAYER_JSON).readText()

                        // A null result here, like a null from convertToDb, ends the import
                        // quietly, with no alert, no tile copy and no database change.
                        val importedMetadata = jsonSerializer.deserialize(
                            SerializableOpsHubImageryLayerMetadata::class.java,
                            metadataJson
                        )

                        if (importedMetadata == null) {
                            return@flatMapCompletable Completable.complete()
                        }
                        val downloadedLayer = DbDataMapper.convertToDb(importedMetadata)

                        if (downloadedLayer == null) {
                            return@flatMapCompletable Completable.complete()
                        }

                        // get tile engine job
                        val tileJobName = extractedDir.listFiles()?.first { file -> file.isDirectory }?.name

                        // tileJobName is the first directory that listFiles returns. first throws
                        // when there is none, which lands in the catch and posts the import error,
                        // while a null or blank name ends silently.
                        if (tileJobName.isNullOrBlank()) {
                            return@flatMapCompletable Completable.complete()
                        }

                        // copy tiles from extracted dir to final tiles dir
                        val cacheDir = File(context.filesDir, "cache")
                        val customTilesDir = File(cacheDir, "custom_tiles")
                        val tileEngineDir = File(File(customTilesDir, IMAGERY), TILES)
                        tileEngineDir.mkdirs()

                        val extractedTileEngineDir = File(extractedDir, tileJobName)
                        // The target mirrors the folder exportDsl reads from,
                        // filesDir/cache/custom_tiles/imagery/tiles/<job>, and overwrite replaces
                        // files left by an earlier import of the same job.
                        extractedTileEngineDir.copyRecursively(File(tileEngineDir, tileJobName), overwrite = true)

                        // The scratch folder is removed only after a successful copy. After an
                        // earlier exception it stays until the next import wipes it.
                        extractedDir.deleteRecursively()

                        // re-initialize the cache service
                        cacheService.get().initialize()

                        // insert layer into the database if it is missing
                        if (dlLayers.none { it.id == downloadedLayer.id }) {
                            // defer holds back the DAO insert until concat subscribes, so no row
                            // is written unless the file work above succeeded.
                            completables.add(
                                Completable.defer { pilotDatabase.downloadedImageryLayerDao.insert(downloadedLayer) }
                            )
                        }

                        // Places the layer above the last active layer, in the order the DAO
                        // returned them. A last zIndex of 4 gives 5, and an empty list gives 0.
                        val zIndex = if (activeLayers.lastOrNull() != null) {
                            activeLayers.lastOrNull()!!.zIndex + 1
                        } else {
                            0
                        }

                        // Matching is by layerId, so re-importing a layer that is already active
                        // adds no second row.
                        if (activeLayers.none { it.layerId == downloadedLayer.id }) {
                            completables.add(
                                Completable.defer {
                                    pilotDatabase.activeLayerDao.insert(
                                        ActiveLayer(
                                            0,
                                            layerId = downloadedLayer.id,
                                            title = downloadedLayer.name ?: "",
                                            zIndex = zIndex
                                        )
                                    )
                                }
                            )
                        }

                        log.i("Finished DSL import for $dsl!")

                    } catch (e: Exception) {
                        log.e("Error importing the DSL", e)
                        alertService.postAlert(context.getString(R.string.dsl_import_error))
                    }

                    Completable.concat(completables)
                }
                .delay(ANIM_DELAY_MS, TimeUnit.MILLISECONDS)
                .doOnError {
                    // Reached by errors from the layer queries or the inserts, not by the
                    // exceptions caught inside the block above.
                    log.e("Error importing the DSL", it)
                    alertService.postAlert(context.getString(R.string.dsl_import_error))
                }
                .doFinally { isImporting.accept(false) }
    }

    /**
     * Emits the archive wrapped in Optional. Every failure, including a failed cast or
     * serialisation, arrives as an error that doOnError handles.
     */
    override fun exportDsl(layer: ImageryLayer): Single<Optional<File>> {
        isExporting.accept(true)
        isImporting.accept(false)
        log.d("Fx exportDsl()")

        return Single.create<Optional<File>> { emitter ->
            // empty export folder
            File(context.filesDir, DSL_EXPORT).deleteRecursively()

            // create dsl.zip with layer.json and tiles
            // convert ImageryLayer to json
            val serializedImageryLayer = jsonSerializer.serialize(DbDataMapper.convertToDb(layer as OpsHubImageryLayerMetadata))

            // The cast throws for layers that are not OpsHubImageryLayerMetadata, and
            // Single.create turns that throw, like this null check, into an error.
            if (serializedImageryLayer == null) {
                emitter.tryOnError(Exception("Error serializing imagery layer"))
                return@create
            }

            // locate the tiles directory
            val dslToExportDir = File(context.filesDir, "cache")
            val customTilesDir = File(dslToExportDir, "custom_tiles")
            val tilesToExportDir = File(File(customTilesDir, IMAGERY), TILES).apply {
                mkdirs()
            }

            // substringBetween on the layer url with "tiles/" and "/" yields the job folder name,
            // and a null url gives an empty name.
            val tileEngineJobName = layer.url?.substringBetween("tiles/", "/") ?: ""
            log.i("tileEngineJobID: $tileEngineJobName")
            val tileEngineJobFolder = File(tilesToExportDir, tileEngineJobName)

            // create final file
            val outputDir = File(context.cacheDir, "dsl").apply { mkdir() }
            // A null layer name gives ExportedLayer.dsl, and FileOutputStream overwrites any
            // existing file of the same name.
            val dslFile = File(outputDir, (layer.name ?: "ExportedLayer") + ".dsl")

            // output stream
            val fos = FileOutputStream(dslFile)
            // use closes the zip and the wrapped FileOutputStream, so the archive is complete
            // before it is saved.
            ZipOutputStream(BufferedOutputStream(fos)).use { zipOS ->
                // layer.json
                zipOS.putNextEntry(ZipEntry(LAYER_JSON))
                // layer.json is written first, at the archive root, under the same name that
                // import reads.
                zipOS.write(serializedImageryLayer.toByteArray())

                // tiles
                tileEngineJobFolder.walkTopDown().forEach { file ->
                    var filePath = file.path.substringAfterLast("imagery/tiles/")
                    // Entry names are paths below imagery/tiles/, so
                    // .../imagery/tiles/abc/3/1/2.png becomes abc/3/1/2.png. Directories get a
                    // trailing separator so that import sees them as directory entries and finds
                    // abc as the tile folder.
                    if (file.isDirectory) {
                        filePath += File.separator
                    }

                    zipOS.putNextEntry(ZipEntry(filePath))
                    if (file.isFile) {
                        FileInputStream(file).use { it.copyTo(zipOS) }
                    }
                }
            }

            // save to downloads directory
            dslFile.saveToDownloads(context, mimeType = "application/dsl")

            alertService.postAlert(context.getString(R.string.dsl_export_success, dslFile.name))
            log.i("successfully created DSL file")

            // Emit end result at the end of create()
            emitter.onSuccess(Optional(dslFile))
        }
                .delay(ANIM_DELAY_MS, TimeUnit.MILLISECONDS)
                .doOnError {
                    log.e("Error creating DSL export", it)
                    alertService.postAlert(context.getString(R.string.dsl_export_error))
                }
                .doFinally { isExporting.accept(false) }
    }

    /**
     * Queries all columns of uri with no selection, sort order or cancellation signal, and is used
     * only to read the display name.
     */
    private fun ContentResolver.query(uri: Uri): Cursor? {
        return query(
            uri,
            null,
            null,
            null,
            null,
            null
        )
    }

    /**
     * Resolved from Koin on every access rather than stored.
     */
    private val context: Context
        get() = getKoin().get()

    /**
     * LAYER_JSON and the IMAGERY and TILES folder names are shared by import and export, so
     * changing one changes both the archive layout and the tile cache path.
     */
    private companion object {

        const val LAYER_JSON = "layer.json"
        // Both import and export delay their success by this many milliseconds.
        const val ANIM_DELAY_MS = 1000L

        const val DSL_IMPORT = "dslimport"
        const val DSL_EXPORT = "dslexport"
        const val IMAGERY = "imagery"
        const val TILES = "tiles"
    }
}
