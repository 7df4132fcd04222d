/*
 * Room data access for the SpeakerAudio table, with columns id, name, type, text and path. Insert,
 * delete and update each return a Completable that runs its adapter in a write transaction on
 * subscription. getAudios returns an Observable that re-queries whenever that table changes.
 * Insert and update share bindSpeakerAudio for the five columns, so both must keep the same column
 * order as their SQL.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.selbenex.pilotkit.model.storage.AudioType
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class AudioDao_Impl(
  __db: RoomDatabase,
) : AudioDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSpeakerAudio: EntityInsertAdapter<SpeakerAudio>

  private val __deleteAdapterOfSpeakerAudio: EntityDeleteOrUpdateAdapter<SpeakerAudio>

  private val __updateAdapterOfSpeakerAudio: EntityDeleteOrUpdateAdapter<SpeakerAudio>
  init {
    this.__db = __db
    // OR REPLACE deletes a conflicting existing row and writes the new one, so a repeated insert
    // acts as an overwrite rather than an error.
    this.__insertAdapterOfSpeakerAudio = object : EntityInsertAdapter<SpeakerAudio>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `SpeakerAudio` (`id`,`name`,`type`,`text`,`path`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SpeakerAudio) {
        bindSpeakerAudio(statement, entity)
      }
    }
    // Deletion matches on id alone; the other fields of the passed entity play no part.
    this.__deleteAdapterOfSpeakerAudio = object : EntityDeleteOrUpdateAdapter<SpeakerAudio>() {
      protected override fun createQuery(): String = "DELETE FROM `SpeakerAudio` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SpeakerAudio) {
        statement.bindText(1, entity.id)
      }
    }
    // SET rewrites all five columns and WHERE uses the same entity id, so a row is found by its id
    // and keeps it; OR ABORT fails the statement on a constraint conflict.
    this.__updateAdapterOfSpeakerAudio = object : EntityDeleteOrUpdateAdapter<SpeakerAudio>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `SpeakerAudio` SET `id` = ?,`name` = ?,`type` = ?,`text` = ?,`path` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SpeakerAudio) {
        bindSpeakerAudio(statement, entity)
        // Position 6 is the WHERE placeholder, bound after the helper fills positions 1 to 5.
        statement.bindText(6, entity.id)
      }
    }
  }

  // Binds the five columns in table order; the enum is stored by name.
  private fun bindSpeakerAudio(statement: SQLiteStatement, entity: SpeakerAudio) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.type.name)
    val _tmpText: String? = entity.text
    // text and path may be null; they are bound as SQL NULL so getAudios reads them back as null.
    if (_tmpText == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpText)
    }
    val _tmpPath: String? = entity.path
    if (_tmpPath == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpPath)
    }
  }

  public override fun addAudio(speakerAudio: SpeakerAudio): Completable = RxRoom.createCompletable(__db, false, true)
      { _connection ->
    __insertAdapterOfSpeakerAudio.insert(_connection, speakerAudio)
  }

  public override fun removeAudio(speakerAudio: SpeakerAudio): Completable = RxRoom.createCompletable(__db, false, true)
      { _connection ->
    __deleteAdapterOfSpeakerAudio.handle(_connection, speakerAudio)
  }

  public override fun getAudios(): Observable<List<SpeakerAudio>> {
    val _sql: String = "SELECT * FROM SpeakerAudio"
    // Naming SpeakerAudio as the observed table makes the query re-run and emit a new list after
    // each write to it.
    return RxRoom.createObservable(__db, false, arrayOf("SpeakerAudio")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _result: MutableList<SpeakerAudio> = mutableListOf()
        while (_stmt.step()) {
          // isNull is checked first so a NULL column becomes a Kotlin null instead of a text
          // value.
          val _tmpText: String? = if (_stmt.isNull(_columnIndexOfText)) null else _stmt.getText(_columnIndexOfText)
          val _tmpPath: String? = if (_stmt.isNull(_columnIndexOfPath)) null else _stmt.getText(_columnIndexOfPath)
          // An unknown type name throws IllegalArgumentException.
          _result.add(SpeakerAudio(_stmt.getText(_columnIndexOfId),_stmt.getText(_columnIndexOfName),AudioType.valueOf(_stmt.getText(_columnIndexOfType)),_tmpText,_tmpPath))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Updates the row whose id matches; if none matches, nothing changes and no error is raised.
   */
  public override fun setAudio(speakerAudio: SpeakerAudio): Completable = RxRoom.createCompletable(__db, false, true)
      { _connection ->
    __updateAdapterOfSpeakerAudio.handle(_connection, speakerAudio)
  }

  public companion object {
    /**
     * Returns an empty list, since type is stored by enum name and needs no converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
