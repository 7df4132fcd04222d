/*
 * Defines the Room access interface for ChecklistItem rows: a bulk replace-insert and a one-shot
 * read of all items of one checklist.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.selbenex.pilotkit.model.checklist.ChecklistItem
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

@Dao
interface ChecklistItemDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addChecklistItems(items: List<ChecklistItem>): Completable

    /**
     * The read runs inside a single database transaction.
     */
    @Transaction
    @Query("SELECT * FROM ChecklistItem WHERE ChecklistItem.checklistId = :checklistId")
    fun getChecklistItems(checklistId: String): Single<List<ChecklistItem>>

}
