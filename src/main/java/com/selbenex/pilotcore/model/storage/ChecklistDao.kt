/*
 * Defines the Room access interface for Checklist rows of one organization: a one-shot read by
 * orgId, plus bulk replace-insert and bulk delete.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selbenex.pilotkit.model.checklist.Checklist
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

@Dao
interface ChecklistDao {

    /**
     * The Single runs the query once and does not re-emit when the table changes.
     */
    @Query("SELECT * FROM Checklist WHERE Checklist.orgId = :orgId")
    fun getChecklists(orgId: String): Single<List<Checklist>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addChecklists(checklists: List<Checklist>): Completable

    /**
     * Rows are matched by primary key; list entries with no stored row are ignored.
     */
    @Delete
    fun removeChecklist(checklists: List<Checklist>): Completable

}
