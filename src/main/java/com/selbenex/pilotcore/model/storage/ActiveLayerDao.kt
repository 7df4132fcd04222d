/*
 * Defines the Room access interface for the ActiveLayer table, which holds a layer id with its
 * visibility, z-index and opacity. Inserts, deletes, the opacity update and the reads return Rx
 * types. The visibility, layer-id and z-index updates return nothing and run on the caller's
 * thread. Two default methods loop over those blocking updates, one row at a time.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selbenex.pilotkit.model.map.ActiveLayer
import com.selbenex.pilotkit.service.map.MapLayer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

@Dao
interface ActiveLayerDao {
    /**
     * If a row with the same key already exists, it is kept unchanged and the Completable still
     * succeeds.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: ActiveLayer): Completable

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(items: List<ActiveLayer>): Completable

    /**
     * Removes every row whose layerId is in the list; an empty list deletes nothing.
     */
    @Query("DELETE FROM ActiveLayer WHERE layerId IN (:layerId)")
    fun delete(layerId: List<String>): Completable

    /**
     * Blocking call with no Rx wrapper; Room rejects it on the main thread unless the database
     * allows main-thread queries.
     */
    @Query("UPDATE ActiveLayer SET visible = :visible WHERE layerId = :layerId")
    fun updateVisibility(visible: Boolean, layerId: String)

    @Query("UPDATE ActiveLayer SET layerId = :newLayerId WHERE layerId = :oldLayerId")
    fun updateLayerId(oldLayerId: String, newLayerId: String)

    @Query("UPDATE ActiveLayer SET zIndex = :zIndex WHERE layerId = :layerId")
    fun updateZIndex(zIndex: Int, layerId: String)

    /**
     * Skips layers whose id is null or blank, so the id!! below cannot throw; each remaining layer
     * gets its own UPDATE, with no shared transaction.
     */
    fun updateVisibility(vararg layers: MapLayer) =
        layers.filter { !it.id.isNullOrBlank() }
            .forEach {
                updateVisibility(it.getIsVisible(), it.id!!)
            }

    /**
     * Each pair is (layerId, zIndex); for example ("a", 3) sets zIndex 3 on row "a", and ids with
     * no row change nothing.
     */
    fun updateZIndices(deltas: List<Pair<String, Int>>) =
        deltas.forEach { (id, zIndex) ->
            updateZIndex(zIndex, id)
        }

    @Query("SELECT * FROM ActiveLayer")
    fun getAll(): Observable<List<ActiveLayer>>

    @Query("UPDATE ActiveLayer SET opacity = :opacity WHERE layerId = :layerId")
    fun updateOpacity(opacity: Float, layerId: String): Completable

    @Query("SELECT layerId FROM ActiveLayer")
    fun getActiveLayerIds(): Observable<List<String>>
}
