/*
 * Room data access for the ActiveLayer table, with columns id, layerId, title, zIndex, opacity and
 * visible. Inserts, delete and updateOpacity return a Completable that runs in a write transaction
 * when subscribed, while the visibility, layer id and z-index updates run blocking on the caller's
 * thread. The two reads return Observables that re-run their query whenever ActiveLayer changes.
 * Every statement binds values by 1-based position and is closed in finally, even when a step
 * throws.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.selbenex.pilotkit.model.map.ActiveLayer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ActiveLayerDao_Impl(
  __db: RoomDatabase,
) : ActiveLayerDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfActiveLayer: EntityInsertAdapter<ActiveLayer>
  init {
    this.__db = __db
    // One adapter serves both single and list inserts; OR IGNORE means a row that breaks a
    // uniqueness constraint is skipped without an error.
    this.__insertAdapterOfActiveLayer = object : EntityInsertAdapter<ActiveLayer>() {
      // nullif(?, 0) turns id 0 into NULL so SQLite assigns a new rowid.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `ActiveLayer` (`id`,`layerId`,`title`,`zIndex`,`opacity`,`visible`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ActiveLayer) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.layerId)
        statement.bindText(3, entity.title)
        statement.bindLong(4, entity.zIndex.toLong())
        statement.bindDouble(5, entity.opacity.toDouble())
        // SQLite has no boolean type, so visible is stored as 1 or 0; getAll reads any nonzero
        // value back as true.
        val _tmp: Int = if (entity.visible) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
  }

  public override fun insert(item: ActiveLayer): Completable = RxRoom.createCompletable(__db, false, true)
      { _connection ->
    __insertAdapterOfActiveLayer.insert(_connection, item)
  }

  public override fun insertAll(items: List<ActiveLayer>): Completable = RxRoom.createCompletable(__db, false, true)
      { _connection ->
    __insertAdapterOfActiveLayer.insert(_connection, items)
  }

  /**
   * Builds an IN clause with one placeholder per id, then binds the ids in list order; for ["a",
   * "b"] the SQL ends in IN (?,?) with "a" at 1 and "b" at 2.
   */
  public override fun delete(layerId: List<String>): Completable {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM ActiveLayer WHERE layerId IN (")
    val _inputSize: Int = layerId.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL is built when delete is called, but the statement only runs on subscription.
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in layerId) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs immediately and blocks the caller, unlike the Completable writers; every row with the
   * given layerId is updated.
   */
  public override fun updateVisibility(visible: Boolean, layerId: String) {
    val _sql: String = "UPDATE ActiveLayer SET visible = ? WHERE layerId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (visible) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, layerId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateLayerId(oldLayerId: String, newLayerId: String) {
    val _sql: String = "UPDATE ActiveLayer SET layerId = ? WHERE layerId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The new id fills the SET placeholder first and the old id fills the WHERE placeholder;
        // swapping them would rename in the wrong direction.
        _stmt.bindText(_argIndex, newLayerId)
        _argIndex = 2
        _stmt.bindText(_argIndex, oldLayerId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocking update; every row whose layerId matches receives the same z-index.
   */
  public override fun updateZIndex(zIndex: Int, layerId: String) {
    val _sql: String = "UPDATE ActiveLayer SET zIndex = ? WHERE layerId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, zIndex.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, layerId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAll(): Observable<List<ActiveLayer>> {
    val _sql: String = "SELECT * FROM ActiveLayer"
    // Listing ActiveLayer as the observed table makes Room re-run this query and emit a fresh list
    // after writes to that table.
    return RxRoom.createObservable(__db, false, arrayOf("ActiveLayer")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name rather than by assumed positions; getColumnIndexOrThrow throws
        // if one is missing.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLayerId: Int = getColumnIndexOrThrow(_stmt, "layerId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfZIndex: Int = getColumnIndexOrThrow(_stmt, "zIndex")
        val _columnIndexOfOpacity: Int = getColumnIndexOrThrow(_stmt, "opacity")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _result: MutableList<ActiveLayer> = mutableListOf()
        while (_stmt.step()) {
          val _item: ActiveLayer
          val _tmpLayerId: String
          _tmpLayerId = _stmt.getText(_columnIndexOfLayerId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpOpacity: Float
          // Opacity is bound as a double and narrowed back to Float here, so a Float written at
          // insert comes back unchanged.
          _tmpOpacity = _stmt.getDouble(_columnIndexOfOpacity).toFloat()
          val _tmpVisible: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfVisible).toInt()
          _tmpVisible = _tmp != 0
          // id and zIndex are read as Long and cut to Int; an empty table yields an empty list
          // rather than no emission.
          _item = ActiveLayer(_stmt.getLong(_columnIndexOfId).toInt(),_tmpLayerId,_tmpTitle,_stmt.getLong(_columnIndexOfZIndex).toInt(),_tmpOpacity,_tmpVisible)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the other single-column updates, this one returns a Completable and does nothing until
   * subscribed.
   */
  public override fun updateOpacity(opacity: Float, layerId: String): Completable {
    val _sql: String = "UPDATE ActiveLayer SET opacity = ? WHERE layerId = ?"
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, opacity.toDouble())
        _argIndex = 2
        _stmt.bindText(_argIndex, layerId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getActiveLayerIds(): Observable<List<String>> {
    val _sql: String = "SELECT layerId FROM ActiveLayer"
    return RxRoom.createObservable(__db, false, arrayOf("ActiveLayer")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          // Index 0 is the only column, since the query selects layerId alone.
          _result.add(_stmt.getText(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column is a plain string, number or boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
