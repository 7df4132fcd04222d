/*
 * Gives access to a FileCache with an initialization flag, and removes entries by layer id or
 * ImageryLayer list; CUSTOM_TILES is a shared name.
 */
package com.selbenex.pilotkit.service.caching

import com.selbenex.pilotkit.common.utility.FileCache
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import io.reactivex.rxjava3.core.Observable

/**
 * file cache management for stored map tiles
 */
interface CacheService {
	fun get(): FileCache
	fun initialize()
	val isInitialized: Observable<Boolean>

	fun remove(layerId: String)
	fun remove(layers: List<ImageryLayer>)

	companion object {
		const val CUSTOM_TILES = "custom_tiles"
	}
}
