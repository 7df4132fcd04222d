/*
 * Room DAO for Pilot rows exposed as RxJava streams: writes return Completable, lookups return
 * Single, and the unfiltered list returns Observable.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.selbenex.pilotkit.model.storage.Pilot

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

@Dao
interface PilotDao {

    /**
     * ABORT makes a duplicate primary key fail the Completable with an error instead of replacing
     * the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertPilot(pilot: Pilot): Completable

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertPilots(pilots: List<Pilot>): Completable

    @Update(onConflict = OnConflictStrategy.ABORT)
    fun updatePilot(pilot: Pilot): Completable

    @Delete
    fun deletePilot(pilot: Pilot): Completable

    @Query("SELECT * FROM Pilot WHERE id = :id")
    fun getPilot(id: String): Single<Pilot>

    @Query("SELECT * FROM Pilot WHERE orgId = :orgId")
    fun getPilots(orgId: String): Single<List<Pilot>>

    /**
     * Emits the current list, then again after each change to the Pilot table.
     */
    @Query("SELECT * FROM Pilot")
    fun getPilots(): Observable<List<Pilot>>

    @Query("SELECT COUNT(id) FROM Pilot")
    fun countPilots(): Single<Int>

}
