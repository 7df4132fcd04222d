/*
 * Stores tile and document bytes as files below filesDir, indexed in memory by key, where the key
 * is also the file's relative path. On construction the folder tree is walked to rebuild the
 * index. A database subscription also keeps a list of layer ids taken from downloaded imagery
 * layer URLs. set writes to disk only for keys whose layer id is in that list or that end in
 * "xml", and get serves only indexed keys. destroy stops the subscription and empties the index
 * without touching files.
 */
package com.selbenex.pilotcore.service.caching

import android.content.Context
import android.util.Log
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.extension.substringBetween
import com.selbenex.pilotkit.common.utility.FileCache
import com.selbenex.pilotkit.concurrent.Threads
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

class BasicFileCache(
    context: Context,
    parent: String,
    pilotDatabase: PilotDatabase
) : FileCache, PilotCoreComponent {

    /**
     * Maps a key such as "imagery/tiles/<id>/..." to its file; filled by initialize and set, read
     * by get.
     */
    private val cache = ConcurrentHashMap<String, File>()

    private val parentDirectory: File by lazy {
        File(context.filesDir, parent).apply { mkdirs() }
    }

    /**
     * Replaced whole on each database emission, so set reads either the old list or the new one,
     * never a partly built one.
     */
    private val savedLayers: AtomicReference<MutableList<String?>> =
        AtomicReference(mutableListOf())

    private val rx = CompositeDisposable(
        pilotDatabase.downloadedImageryLayerDao.getAll()
            .subscribeOn(Threads.ioScheduler)
            .map { downloads ->
                downloads.filter { it.url?.isNotBlank() == true }
                    .map { it.url!!.substringBetween("imagery/tiles/", "/wmts") }
            }
            .subscribe { ids ->
                savedLayers.set(ArrayList<String?>(ids))
                Log.d("BasicFileCache", "🚗 ** SAVED LAYERS UPDATED **")
            }
    )

    init {
        initialize()
    }

    /**
     * Returns null for an unindexed key, so a miss is distinct from a read error; the file is read
     * only on subscription, on the given scheduler.
     */
    override fun get(key: String, scheduler: Scheduler): Single<ByteArray>? {
        return cache[key]?.let { localFile ->
            Single.create<ByteArray> { emitter ->
                try {
                    localFile.readBytes().also {
                        emitter.onSuccess(it)
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }.subscribeOn(scheduler)
        }
    }

    override fun set(key: String, value: ByteArray, scheduler: Scheduler): Single<ByteArray> {
        return Single.create<ByteArray> { emitter ->
            key.substringBetween("imagery/tiles/", "/").let { layerId ->
                // Only tiles of saved layers and xml documents are written to disk
                if (
                    savedLayers.get().contains(layerId) ||
                    key.endsWith("xml")
                ) {
                    try {
                        // Store the data under the parent directory using the key as the
                        // relative path and remember the file under its key
                        val file = File(parentDirectory, key)
                        // Comparing canonical paths keeps keys with ".." segments from writing
                        // outside parentDirectory.
                        if (isWithinParentDirectory(file)) {
                            file.parentFile?.mkdirs()
                            file.writeBytes(value)

                            cache[key] = file
                        }
                    } catch (e: Exception) {
                        log.e("Failed to store the cache for $key", e)
                    }
                }
            }
            // Emits the input bytes whether or not they were stored, so callers always get their
            // data back.
            emitter.onSuccess(value)
        }.subscribeOn(scheduler)
    }

    override fun deleteLayer(tileEngineJobId: String) {
        val iterator = cache.entries.iterator()
        while (iterator.hasNext()) {
            val (key, _) = iterator.next()
            // Substring match: any key containing the id anywhere is dropped, not only keys under
            // its folder.
            if (key.contains(tileEngineJobId))
                iterator.remove()
        }

        try {
            val folder = File(
                parentDirectory,
                "imagery${File.separator}tiles${File.separator}$tileEngineJobId",
            )
            if (isWithinParentDirectory(folder)) {
                folder.deleteRecursively()
            }
        } catch (e: Exception) {
            log.e("Error deleting folder", e)
        }
    }

    override fun size(): Long {
        return getFileSize(parentDirectory)
    }

    override fun destroy() {
        rx.clear()
        cache.clear()
    }

    override fun initialize() {
        // Keys are paths relative to parentDirectory, the same form set stores under.
        loadFromDirectory(parentDirectory, "") { path, file ->
            cache[path] = file
        }
    }

    private fun loadFromDirectory(
        parent: File,
        path: String,
        action: (String, File) -> Unit
    ) {
        // At the root the prefix is empty, so top-level files are keyed by their bare name.
        val nestedPath = if (path.isNotBlank()) path + File.separator else ""

        parent.listFiles()?.forEach { child ->
            val childPath = nestedPath + child.name

            if (child.isDirectory) {
                loadFromDirectory(child, childPath, action)
            } else {
                action.invoke(childPath, child)
            }
        }
    }

    private fun isWithinParentDirectory(file: File): Boolean {
        val base = parentDirectory.canonicalFile.toPath()
        return file.canonicalFile.toPath().startsWith(base)
    }

    /**
     * Sums file lengths recursively; a directory whose listFiles returns null adds zero.
     */
    private fun getFileSize(file: File): Long {
        if (file.isDirectory) {
            var size: Long = 0
            file.listFiles()?.forEach { child ->
                size += getFileSize(child)
            }
            return size
        }
        return file.length()
    }
}
