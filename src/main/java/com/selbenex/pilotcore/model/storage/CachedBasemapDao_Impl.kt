/*
 * Implements CachedBasemapDao on a RoomDatabase. Each write is wrapped in a Completable that runs
 * one prepared SQLite statement. getAll wraps a query in an Observable and maps each row to a
 * CachedBasemap. The mapDownloadDate column is turned to and from text by a DateConverter taken
 * lazily from the database. Booleans are stored as 1 or 0.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.selbenex.pilotkit.common.room.DateConverter
import com.selbenex.pilotkit.model.map.CachedBasemap
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.reflect.KClass
import org.threeten.bp.OffsetDateTime

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class CachedBasemapDao_Impl(
  __db: RoomDatabase,
) : CachedBasemapDao {
  private val __db: RoomDatabase

  /**
   * Fetched from the database on first use; checkNotNull throws if DateConverter was not
   * registered, which is why getRequiredConverters lists it.
   */
  private val __dateConverter: Lazy<DateConverter> = lazy {
    checkNotNull(__db.getTypeConverter(DateConverter::class))
  }

  private val __insertAdapterOfCachedBasemap: EntityInsertAdapter<CachedBasemap>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedBasemap = object : EntityInsertAdapter<CachedBasemap>() {
      // nullif turns an id of 0 into NULL, so an unset id lets SQLite choose the key when id is
      // the integer primary key.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `CachedBasemap` (`id`,`name`,`url`,`basemapID`,`mapDownloadDate`,`isExpanded`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedBasemap) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.url)
        statement.bindLong(4, entity.basemapID.toLong())
        // A date the converter maps to null is stored as SQL NULL instead of text.
        val _tmp: String? = this@CachedBasemapDao_Impl.__dateConverter.value.fromDateTime(entity.mapDownloadDate)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp)
        }
        val _tmp_1: Int = if (entity.isExpanded) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
      }
    }
  }

  /**
   * Runs the insert as a write inside a transaction; ABORT on a duplicate key surfaces as an error
   * on the Completable.
   */
  public override fun insert(item: CachedBasemap): Completable = RxRoom.createCompletable(__db, false, true)
      { _connection ->
    __insertAdapterOfCachedBasemap.insert(_connection, item)
  }

  public override fun getAll(): Observable<List<CachedBasemap>> {
    val _sql: String = "SELECT * FROM CachedBasemap"
    // The Observable is registered on the CachedBasemap table, so it re-runs the query and emits a
    // fresh list after each change to that table.
    return RxRoom.createObservable(__db, false, arrayOf("CachedBasemap")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per query, and the lookup throws if a column
        // is missing from the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfBasemapID: Int = getColumnIndexOrThrow(_stmt, "basemapID")
        val _columnIndexOfMapDownloadDate: Int = getColumnIndexOrThrow(_stmt, "mapDownloadDate")
        val _columnIndexOfIsExpanded: Int = getColumnIndexOrThrow(_stmt, "isExpanded")
        val _result: MutableList<CachedBasemap> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedBasemap
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpMapDownloadDate: OffsetDateTime
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfMapDownloadDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfMapDownloadDate)
          }
          val _tmp_1: OffsetDateTime? = __dateConverter.value.toDateTime(_tmp)
          // The entity requires a date, so one row with a NULL or unconvertible date fails the
          // whole emission with IllegalStateException.
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'org.threeten.bp.OffsetDateTime', but it was NULL.")
          } else {
            _tmpMapDownloadDate = _tmp_1
          }
          val _tmpIsExpanded: Boolean
          val _tmp_2: Int
          // Any nonzero value reads as true, for example 2 gives true and 0 gives false.
          _tmp_2 = _stmt.getLong(_columnIndexOfIsExpanded).toInt()
          _tmpIsExpanded = _tmp_2 != 0
          _item = CachedBasemap(_stmt.getLong(_columnIndexOfId).toInt(),_tmpName,_tmpUrl,_stmt.getLong(_columnIndexOfBasemapID).toInt(),_tmpMapDownloadDate,_tmpIsExpanded)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun delete(id: Int): Completable {
    val _sql: String = "DELETE FROM CachedBasemap WHERE id=?"
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind positions are 1-based and follow the order of the ? marks in the SQL.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun renameById(id: Int, title: String): Completable {
    val _sql: String = "UPDATE CachedBasemap SET name=? WHERE id=?"
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        // title fills the first ? (name) and id the second; an id with no row updates nothing.
        _argIndex = 2
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Lists the converters this DAO needs, so the database can be checked to supply them.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(DateConverter::class)
  }
}
