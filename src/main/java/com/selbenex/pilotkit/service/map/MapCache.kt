/*
 * Manages offline basemaps by listing the cached ones, loading one into the offlineMap stream, and
 * renaming, deleting or clearing entries. It also inherits extraction of the default offline map.
 */
package com.selbenex.pilotkit.service.map

import com.sytenix.mapping.ArcGISMap
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.map.CachedBasemap

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface MapCache : DefaultOfflineMapLoader {

  val hasOfflineBasemap: Boolean
  val currentOfflineMap: ArcGISMap?
  val cachedBasemaps: Observable<List<CachedBasemap>>
  val showCachedBasemaps: Observable<Boolean>
  val offlineMap: Observable<Optional<ArcGISMap>>

  val isDefaultOfflineBasemapLoaded: Boolean
  val isCachedBasemapLoaded: Boolean

  /**
   * One overload loads a CachedBasemap entry as a Completable; the other suspends while loading a
   * map file by its path.
   */
  fun loadOfflineMap(map: CachedBasemap): Completable
  suspend fun loadOfflineMap(filePath: String)
  fun expandOrCollapse(): Completable
  fun renameMap(id: Int, title: String): Completable
  fun deleteMap(map: CachedBasemap): Completable
  fun clearCachedMap()
}
