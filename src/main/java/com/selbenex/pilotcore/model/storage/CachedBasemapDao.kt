/*
 * Defines the Room access interface for CachedBasemap rows: insert, list, delete by id and rename
 * by id, all as Rx types.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selbenex.pilotkit.model.map.CachedBasemap
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

@Dao
interface CachedBasemapDao {

    /**
     * ABORT makes the Completable fail when the key already exists, rather than skipping or
     * replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(item: CachedBasemap) : Completable

    @Query("SELECT * FROM CachedBasemap")
    fun getAll(): Observable<List<CachedBasemap>>

    @Query("DELETE FROM CachedBasemap WHERE id=:id")
    fun delete(id: Int): Completable

    @Query("UPDATE CachedBasemap SET name=:title WHERE id=:id")
    fun renameById(id: Int, title: String): Completable
}
