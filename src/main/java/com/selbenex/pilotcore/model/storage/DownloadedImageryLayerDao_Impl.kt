/*
 * Persists DownloadedImageryLayer records in a Room database table of the same name and exposes
 * the reads and writes as RxJava 3 Completable, Observable and Single streams. The constructor
 * wires up two shared helpers that every operation relies on: the database handle, and an insert
 * adapter whose bind step maps the 14 entity properties onto 14 positional parameters. The teamIds
 * list is the only property that is not stored as-is; it passes through a StringListConverter that
 * is fetched from the database lazily on first use, in both the insert and the read paths. The two
 * reads run the same SELECT and map rows back to entities identically, differing only in whether
 * the stream repeats on table changes. Delete builds its SQL eagerly with one placeholder per id
 * and binds the ids only when the Completable is subscribed.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement

import com.selbenex.pilotkit.common.room.StringListConverter
import com.selbenex.pilotkit.model.map.DownloadedImageryLayer

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kotlin.reflect.KClass

@Suppress("ClassName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "LocalVariableName")
public class DownloadedImageryLayerDao_Impl(
  __db: RoomDatabase,
) : DownloadedImageryLayerDao {
  /**
   * Shared by every operation as the target of the RxRoom wrappers; all statements run on
   * connections obtained through it.
   */
  private val __db: RoomDatabase

  /**
   * Resolved at most once, on first access through the accessor below, so a missing converter only
   * fails when a teamIds value is first converted, not at construction.
   */
  private val __stringListConverter: Lazy<StringListConverter>

  /**
   * Holds the INSERT statement and its binding logic; insert() is its only caller in this class.
   */
  private val __insertAdapterOfDownloadedImageryLayer: EntityInsertAdapter<DownloadedImageryLayer>
  init {
    this.__db = __db
    this.__stringListConverter = lazy {
      // Throws IllegalStateException with this message if the database was built without a
      // StringListConverter instance, which getRequiredConverters below declares as required.
      checkNotNull(__db.getTypeConverter<StringListConverter>(StringListConverter::class)) { "Required value was null." }
    }
    this.__insertAdapterOfDownloadedImageryLayer = object : EntityInsertAdapter<DownloadedImageryLayer>() {
      // With OR ABORT, a constraint violation such as a duplicate key fails the statement and the
      // insert Completable errors rather than replacing or skipping the row. The column order here
      // fixes the parameter positions used in bind: id is 1, teamIds is 9, captureDate is 14.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `DownloadedImageryLayer` (`id`,`createDate`,`createUserId`,`modifiedDate`,`modifiedUserId`,`name`,`description`,`organizationId`,`teamIds`,`url`,`extent`,`parentLayerId`,`status`,`captureDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Every nullable property is bound as SQL NULL when null and as its value otherwise, so a
      // null in the entity reads back as null in getAll.
      protected override fun bind(statement: SQLiteStatement, entity: DownloadedImageryLayer) {
        // Bound without a null check because the entity declares id as non-null String.
        statement.bindText(1, entity.id)
        val _tmpcreateDate: Long? = entity.createDate
        if (_tmpcreateDate == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpcreateDate)
        }
        val _tmpcreateUserId: String? = entity.createUserId
        if (_tmpcreateUserId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpcreateUserId)
        }
        val _tmpmodifiedDate: Long? = entity.modifiedDate
        if (_tmpmodifiedDate == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpmodifiedDate)
        }
        val _tmpmodifiedUserId: String? = entity.modifiedUserId
        if (_tmpmodifiedUserId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpmodifiedUserId)
        }
        val _tmpname: String? = entity.name
        if (_tmpname == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpname)
        }
        val _tmpdescription: String? = entity.description
        if (_tmpdescription == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpdescription)
        }
        val _tmporganizationId: String? = entity.organizationId
        if (_tmporganizationId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmporganizationId)
        }
        val _tmp: List<String>? = entity.teamIds
        // Unlike the read path, the converter is called even when the list is null, and whatever
        // it returns decides the column: a null result becomes NULL, any string is stored as text.
        val _tmp_1: String? = __stringListConverter().fromList(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_1)
        }
        val _tmpurl: String? = entity.url
        if (_tmpurl == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpurl)
        }
        val _tmpextent: String? = entity.extent
        if (_tmpextent == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpextent)
        }
        val _tmpparentLayerId: String? = entity.parentLayerId
        if (_tmpparentLayerId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpparentLayerId)
        }
        val _tmpstatus: String? = entity.status
        if (_tmpstatus == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpstatus)
        }
        val _tmpcaptureDate: Long? = entity.captureDate
        if (_tmpcaptureDate == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpcaptureDate)
        }
      }
    }
  }

  /**
   * The flags run the insert as a write inside a transaction, so a failed bind or an aborted
   * insert rolls back and surfaces as onError on the Completable.
   */
  public override fun insert(item: DownloadedImageryLayer): Completable = RxRoom.createCompletable(__db, false, true) {
    _connection ->
      __insertAdapterOfDownloadedImageryLayer.insert(_connection, item)
  }

  /**
   * Because the table name is registered for invalidation, the query re-runs and emits a fresh
   * list after each committed change to DownloadedImageryLayer, and keeps doing so until disposed.
   */
  public override fun getAll(): Observable<List<DownloadedImageryLayer>> {
    val _sql: String = "SELECT * FROM DownloadedImageryLayer"
    return RxRoom.createObservable(__db, false, arrayOf("DownloadedImageryLayer")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are resolved by name once per query instead of assuming the order that SELECT *
        // returns; a missing column throws and fails the stream.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateDate: Int = getColumnIndexOrThrow(_stmt, "createDate")
        val _columnIndexOfCreateUserId: Int = getColumnIndexOrThrow(_stmt, "createUserId")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
        val _columnIndexOfModifiedUserId: Int = getColumnIndexOrThrow(_stmt, "modifiedUserId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        val _columnIndexOfTeamIds: Int = getColumnIndexOrThrow(_stmt, "teamIds")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfExtent: Int = getColumnIndexOrThrow(_stmt, "extent")
        val _columnIndexOfParentLayerId: Int = getColumnIndexOrThrow(_stmt, "parentLayerId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCaptureDate: Int = getColumnIndexOrThrow(_stmt, "captureDate")
        val _result: MutableList<DownloadedImageryLayer> = mutableListOf()
        // Each step advances to the next row; an empty table leaves the loop at once and emits an
        // empty list, not an error.
        while (_stmt.step()) {
          val _tmpid: String
          // Read without an isNull check, matching the non-null id that insert always binds.
          _tmpid = _stmt.getText(_columnIndexOfId)
          val _tmpcreateDate: Long?
          if (_stmt.isNull(_columnIndexOfCreateDate)) {
            _tmpcreateDate = null
          } else {
            _tmpcreateDate = _stmt.getLong(_columnIndexOfCreateDate)
          }
          val _tmpcreateUserId: String?
          if (_stmt.isNull(_columnIndexOfCreateUserId)) {
            _tmpcreateUserId = null
          } else {
            _tmpcreateUserId = _stmt.getText(_columnIndexOfCreateUserId)
          }
          val _tmpmodifiedDate: Long?
          if (_stmt.isNull(_columnIndexOfModifiedDate)) {
            _tmpmodifiedDate = null
          } else {
            _tmpmodifiedDate = _stmt.getLong(_columnIndexOfModifiedDate)
          }
          val _tmpmodifiedUserId: String?
          if (_stmt.isNull(_columnIndexOfModifiedUserId)) {
            _tmpmodifiedUserId = null
          } else {
            _tmpmodifiedUserId = _stmt.getText(_columnIndexOfModifiedUserId)
          }
          val _tmpname: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpname = null
          } else {
            _tmpname = _stmt.getText(_columnIndexOfName)
          }
          val _tmpdescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpdescription = null
          } else {
            _tmpdescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmporganizationId: String?
          if (_stmt.isNull(_columnIndexOfOrganizationId)) {
            _tmporganizationId = null
          } else {
            _tmporganizationId = _stmt.getText(_columnIndexOfOrganizationId)
          }
          val _tmpteamIds: List<String>?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfTeamIds)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfTeamIds)
          }
          // A NULL column yields a null list without calling the converter; only stored text is
          // parsed back into a list.
          _tmpteamIds = if (_tmp == null) null else __stringListConverter().fromString(_tmp)
          val _tmpurl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpurl = null
          } else {
            _tmpurl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpextent: String?
          if (_stmt.isNull(_columnIndexOfExtent)) {
            _tmpextent = null
          } else {
            _tmpextent = _stmt.getText(_columnIndexOfExtent)
          }
          val _tmpparentLayerId: String?
          if (_stmt.isNull(_columnIndexOfParentLayerId)) {
            _tmpparentLayerId = null
          } else {
            _tmpparentLayerId = _stmt.getText(_columnIndexOfParentLayerId)
          }
          val _tmpstatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpstatus = null
          } else {
            _tmpstatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpcaptureDate: Long?
          if (_stmt.isNull(_columnIndexOfCaptureDate)) {
            _tmpcaptureDate = null
          } else {
            _tmpcaptureDate = _stmt.getLong(_columnIndexOfCaptureDate)
          }
          // Arguments are passed in the entity's constructor order, which mirrors the column order
          // used by the INSERT.
          _result.add(DownloadedImageryLayer(_tmpid,_tmpcreateDate,_tmpcreateUserId,_tmpmodifiedDate,_tmpmodifiedUserId,_tmpname,_tmpdescription,_tmporganizationId,_tmpteamIds,_tmpurl,_tmpextent,_tmpparentLayerId,_tmpstatus,_tmpcaptureDate))
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when column lookup, conversion
        // or entity construction throws.
        _stmt.close()
      }
    }
  }

  /**
   * The flags mark this as a read-only query run outside a transaction; it emits the current rows
   * exactly once and does not react to later table changes, unlike getAll.
   */
  public override fun getAllSingle(): Single<List<DownloadedImageryLayer>> {
    val _sql: String = "SELECT * FROM DownloadedImageryLayer"
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreateDate: Int = getColumnIndexOrThrow(_stmt, "createDate")
        val _columnIndexOfCreateUserId: Int = getColumnIndexOrThrow(_stmt, "createUserId")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
        val _columnIndexOfModifiedUserId: Int = getColumnIndexOrThrow(_stmt, "modifiedUserId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        val _columnIndexOfTeamIds: Int = getColumnIndexOrThrow(_stmt, "teamIds")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfExtent: Int = getColumnIndexOrThrow(_stmt, "extent")
        val _columnIndexOfParentLayerId: Int = getColumnIndexOrThrow(_stmt, "parentLayerId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCaptureDate: Int = getColumnIndexOrThrow(_stmt, "captureDate")
        val _result: MutableList<DownloadedImageryLayer> = mutableListOf()
        while (_stmt.step()) {
          val _tmpid: String
          _tmpid = _stmt.getText(_columnIndexOfId)
          val _tmpcreateDate: Long?
          if (_stmt.isNull(_columnIndexOfCreateDate)) {
            _tmpcreateDate = null
          } else {
            _tmpcreateDate = _stmt.getLong(_columnIndexOfCreateDate)
          }
          val _tmpcreateUserId: String?
          if (_stmt.isNull(_columnIndexOfCreateUserId)) {
            _tmpcreateUserId = null
          } else {
            _tmpcreateUserId = _stmt.getText(_columnIndexOfCreateUserId)
          }
          val _tmpmodifiedDate: Long?
          if (_stmt.isNull(_columnIndexOfModifiedDate)) {
            _tmpmodifiedDate = null
          } else {
            _tmpmodifiedDate = _stmt.getLong(_columnIndexOfModifiedDate)
          }
          val _tmpmodifiedUserId: String?
          if (_stmt.isNull(_columnIndexOfModifiedUserId)) {
            _tmpmodifiedUserId = null
          } else {
            _tmpmodifiedUserId = _stmt.getText(_columnIndexOfModifiedUserId)
          }
          val _tmpname: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpname = null
          } else {
            _tmpname = _stmt.getText(_columnIndexOfName)
          }
          val _tmpdescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpdescription = null
          } else {
            _tmpdescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmporganizationId: String?
          if (_stmt.isNull(_columnIndexOfOrganizationId)) {
            _tmporganizationId = null
          } else {
            _tmporganizationId = _stmt.getText(_columnIndexOfOrganizationId)
          }
          val _tmpteamIds: List<String>?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfTeamIds)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfTeamIds)
          }
          _tmpteamIds = if (_tmp == null) null else __stringListConverter().fromString(_tmp)
          val _tmpurl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpurl = null
          } else {
            _tmpurl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpextent: String?
          if (_stmt.isNull(_columnIndexOfExtent)) {
            _tmpextent = null
          } else {
            _tmpextent = _stmt.getText(_columnIndexOfExtent)
          }
          val _tmpparentLayerId: String?
          if (_stmt.isNull(_columnIndexOfParentLayerId)) {
            _tmpparentLayerId = null
          } else {
            _tmpparentLayerId = _stmt.getText(_columnIndexOfParentLayerId)
          }
          val _tmpstatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpstatus = null
          } else {
            _tmpstatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpcaptureDate: Long?
          if (_stmt.isNull(_columnIndexOfCaptureDate)) {
            _tmpcaptureDate = null
          } else {
            _tmpcaptureDate = _stmt.getLong(_columnIndexOfCaptureDate)
          }
          _result.add(DownloadedImageryLayer(_tmpid,_tmpcreateDate,_tmpcreateUserId,_tmpmodifiedDate,_tmpmodifiedUserId,_tmpname,_tmpdescription,_tmporganizationId,_tmpteamIds,_tmpurl,_tmpextent,_tmpparentLayerId,_tmpstatus,_tmpcaptureDate))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL text is built as soon as delete is called, before any subscription: for ["a","b"] it
   * becomes DELETE FROM DownloadedImageryLayer WHERE id IN (?,?).
   */
  public override fun delete(layerId: List<String>): Completable {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM DownloadedImageryLayer WHERE id IN (")
    val _inputSize: Int = layerId.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Runs as a write inside a transaction, like insert.
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameter indices start at 1, so the first id fills the first placeholder.
        var _argIndex: Int = 1
        // The list is read again only when the Completable is subscribed, so its size must still
        // match the placeholder count fixed when delete was called.
        for (_item: String in layerId) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step executes the DELETE; ids with no matching row are ignored and do not cause
        // an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reading value triggers the lazy lookup on first call and returns the same cached converter on
   * every later call.
   */
  private fun __stringListConverter(): StringListConverter = __stringListConverter.value

  public companion object {
    /**
     * Lists the converter classes the database must supply for this class to work;
     * StringListConverter is the one looked up in the init block.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf<KClass<*>>(StringListConverter::class)
  }
}
