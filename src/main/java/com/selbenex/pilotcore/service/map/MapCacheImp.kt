/*
 * Loads a map package from a file path and publishes its first map through the offlineMap relay.
 * It records whether that map came from a cached basemap or from the default offline map. The
 * cached-basemap list, renames and deletes go through the database DAO. hasOfflineBasemap,
 * currentOfflineMap and isDefaultOfflineBasemapLoaded are read from the relay's current value and
 * the flag, so they follow every load and clear.
 */
package com.selbenex.pilotcore.service.map

import android.content.Context
import com.sytenix.mapping.ArcGISMap
import com.sytenix.mapping.MobileMapPackage
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.map.CachedBasemap
import com.selbenex.pilotkit.service.map.DefaultOfflineMapLoader
import com.selbenex.pilotkit.service.map.MapCache
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.File
import kotlinx.coroutines.rx3.rxCompletable
import org.koin.core.get

class MapCacheImp : DefaultOfflineMapLoader, MapCache, PilotCoreComponent {
  /**
   * Base implementation class
   */
  private val baseLoader = BaseDefaultOfflineMapLoader()

  /**
   * {@inheritDoc}
   */
  override val cachedBasemaps = get<PilotDatabase>().cachedBasemapDao.getAll()

  /**
   * {@inheritDoc}
   */
  override val offlineMap = BehaviorRelay.createDefault(Optional<ArcGISMap>(null))

  /**
   * {@inheritDoc}
   */
  override val hasOfflineBasemap get() = currentOfflineMap != null

  /**
   * {@inheritDoc}
   */
  override val showCachedBasemaps = BehaviorRelay.createDefault(false)

  /**
   * {@inheritDoc}
   */
  override var isCachedBasemapLoaded: Boolean = false
    /**
     * Only loadMapPackage and clearCachedMap change this flag, so it stays paired with the map in
     * offlineMap.
     */
    private set

  /**
   * {@inheritDoc}
   */
  override val isDefaultOfflineBasemapLoaded: Boolean
    get() = hasOfflineBasemap && !isCachedBasemapLoaded

  /**
   * {@inheritDoc}
   */
  override fun extractDefaultOfflineMap(context: Context): Single<String> =
    baseLoader.extractDefaultOfflineMap(context)

  /**
   * {@inheritDoc}
   */
  override fun deleteMap(map: CachedBasemap) =
    File(File(get<Context>().filesDir, "cachedMaps"), map.name).deleteRecursively().let {
      // The folder under filesDir/cachedMaps is removed first, and the DAO row is deleted whatever
      // deleteRecursively returned. The method returns the DAO call's result.
      get<PilotDatabase>().cachedBasemapDao.delete(map.id)
    }

  /**
   * {@inheritDoc}
   */
  override fun clearCachedMap() {
    // After this, hasOfflineBasemap is false, so isDefaultOfflineBasemapLoaded is false as well.
    isCachedBasemapLoaded = false
    offlineMap.accept(Optional(null))
  }

  /**
   * {@inheritDoc}
   */
  override val currentOfflineMap
    get() = offlineMap.value?.value

  /**
   * {@inheritDoc}
   */
  override fun renameMap(id: Int, title: String): Completable =
    get<PilotDatabase>().cachedBasemapDao.renameById(id, title)

  /**
   * {@inheritDoc}
   */
  override fun expandOrCollapse(): Completable = Completable.create { emitter ->
    val isShowing = showCachedBasemaps.value ?: false
    // Flips the flag: false becomes true and true becomes false. A missing value counts as false,
    // so that call shows the list.
    showCachedBasemaps.accept(!isShowing)
    emitter.onComplete()
  }

  /**
   * {@inheritDoc}
   */
  override fun loadOfflineMap(map: CachedBasemap): Completable {
    //Mark the basemap being loaded as a cached one rather than the default
    // The flag is set once the package has loaded, just before the map is published.
    return rxCompletable { loadMapPackage(map.url, cached = true) }
  }

  /**
   * Loads the offline map
   *
   * @param filePath the file path to the offline map on the file system
   */
  override suspend fun loadOfflineMap(filePath: String) = loadMapPackage(filePath, cached = false)

  /**
   * Any failure throws before the flag or relay is touched, so the previous map and flag stay as
   * they were. In the Completable path the exception becomes onError.
   */
  private suspend fun loadMapPackage(filePath: String, cached: Boolean) {
    val mapPackage = MobileMapPackage(filePath)

    // getOrThrow rethrows the load failure, ending this call.
    mapPackage.load().getOrThrow()

    check(mapPackage.maps.isNotEmpty()) { "Error - no maps found in MobileMapPackage!" }

    // The flag is set before the map is published, so subscribers reacting to offlineMap read the
    // matching isCachedBasemapLoaded value.
    isCachedBasemapLoaded = cached
    // Only the package's first map is used; any others are not published.
    offlineMap.accept(Optional(mapPackage.maps.first()))
  }
}
