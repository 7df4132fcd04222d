/*
 * Keeps one file cache for custom tiles under the app's files directory, and lets callers rebuild
 * it, fetch it, or purge a layer's tiles from it. initialize destroys any existing caches, creates
 * cache/custom_tiles, registers a fresh BasicFileCache and then flips isInitialized to true. get
 * creates the same cache lazily if initialize has not run. Both remove overloads forward to its
 * deleteLayer and do nothing when no cache is registered.
 */
package com.selbenex.pilotcore.service.caching

import android.content.Context
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.extension.substringBetween
import com.selbenex.pilotkit.common.utility.FileCache
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import com.selbenex.pilotkit.service.caching.CacheService
import com.jakewharton.rxrelay3.BehaviorRelay
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class BaseCacheService(private val pilotDatabase: PilotDatabase) :
    CacheService,
    PilotCoreComponent {

    companion object {
        const val CACHE_FOLDER = "cache"
    }

    /**
     * Looked up from the Koin root scope on every access, so a Context must already be registered
     * there.
     */
    private val context: Context
        get() = getKoin().rootScope.get()

    private val cacheMap: ConcurrentHashMap<String, FileCache> by lazy { ConcurrentHashMap() }
    override val isInitialized: BehaviorRelay<Boolean> = BehaviorRelay
        .createDefault(false)

    override fun initialize() {
        // Published first so observers see not-ready while the old caches are destroyed and
        // replaced.
        isInitialized.accept(false)
        if (cacheMap.isNotEmpty()) {
            cacheMap.entries.forEach { it.value.destroy() }
            cacheMap.clear()
        }

        val parent = File(context.filesDir, CACHE_FOLDER)
        parent.mkdir()
        val customTiles = File(parent, "custom_tiles")
        customTiles.mkdir()

        cacheMap["custom_tiles"] =
            BasicFileCache(
                context,
                "$CACHE_FOLDER${File.separator}${customTiles.name}",
                pilotDatabase,
            )

        isInitialized.accept(true)
    }

    override fun get(): FileCache {
        return cacheMap.getOrPut("custom_tiles") {
            BasicFileCache(
                context,
                "$CACHE_FOLDER${File.separator}${"custom_tiles"}",
                pilotDatabase,
            )
        }
    }

    override fun remove(layerId: String) {
        cacheMap["custom_tiles"]?.deleteLayer(layerId)
    }

    /**
     * The job id is the text between "imagery/tiles/" and "/wmts" in each layer URL; layers
     * without a URL, without those markers, or with a blank id are skipped.
     */
    override fun remove(layers: List<ImageryLayer>) {
        layers.forEach { layer ->
            layer.url?.let { url ->
                url.substringBetween("imagery/tiles/", "/wmts")?.let { jobId ->
                    if (jobId.isNotBlank()) {
                        cacheMap["custom_tiles"]?.deleteLayer(jobId)
                    }
                }
            }
        }
    }
}
