/*
 * Defines the Room access interface for stored SpeakerAudio rows: add, remove, list and update,
 * with the writes as Completables and the list as an Observable.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

@Dao
interface AudioDao {

    /**
     * REPLACE overwrites any existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAudio(speakerAudio: SpeakerAudio): Completable


    @Delete
    fun removeAudio(speakerAudio: SpeakerAudio): Completable

    @Query("SELECT * FROM SpeakerAudio")
    fun getAudios(): Observable<List<SpeakerAudio>>

    /**
     * Matches the row by primary key; if none exists, nothing is inserted.
     */
    @Update
    fun setAudio(speakerAudio: SpeakerAudio): Completable
}
