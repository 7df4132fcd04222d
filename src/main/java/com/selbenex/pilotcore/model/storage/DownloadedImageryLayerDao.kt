/*
 * Defines the Room access interface for downloaded imagery layers stored in the DownloadedLayer
 * table: replace-insert, two reads of the whole table and deletion by layer ids.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selbenex.pilotkit.model.map.DownloadedImageryLayer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

@Dao
interface DownloadedImageryLayerDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: DownloadedImageryLayer): Completable

    /**
     * The Observable re-emits the full list whenever the DownloadedLayer table changes.
     */
    @Query("SELECT * FROM DownloadedLayer")
    fun getAll(): Observable<List<DownloadedImageryLayer>>

    /**
     * Same query as getAll, but the Single emits once and ends.
     */
    @Query("SELECT * FROM DownloadedLayer")
    fun getAllSingle(): Single<List<DownloadedImageryLayer>>

    /**
     * Deletes every row whose layerId is in the list; an empty list deletes nothing.
     */
    @Query("DELETE FROM DownloadedLayer WHERE layerId IN (:layerId)")
    fun delete(layerId: List<String>): Completable
}
