/*
 * Defines the Room access interface for DockAccount rows: replace-insert, delete and lookup by
 * organization.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe

@Dao
interface DockAccountDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAccount(account: DockAccount?): Completable

    @Delete
    fun removeAccount(account: DockAccount?): Completable

    /**
     * The Maybe completes empty when the organization has no account, and emits only one account
     * even if several rows match.
     */
    @Query("SELECT * FROM DockAccount WHERE orgId = :orgId")
    fun getAccount(orgId: String?): Maybe<DockAccount>
}
