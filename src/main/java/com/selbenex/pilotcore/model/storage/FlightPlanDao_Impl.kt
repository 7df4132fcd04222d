/*
 * Stores and reads saved flight plans in a Room database, and returns each operation as an RxJava
 * Completable or Single that runs its SQL on a connection supplied by RxRoom. All writes go
 * through one insert adapter that binds entity fields to numbered parameters. The two reads turn
 * result columns back into SavedFlightPlan or the lighter SavedFlightPlanMetadata. The date and
 * encrypted-string converters are fetched lazily from the database and shared by both paths, so
 * the database must register them before any call touches those columns.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement

import com.selbenex.pilotkit.common.room.DateConverter
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.common.room.EncryptedStringConverter
import com.selbenex.pilotkit.model.storage.SavedFlightPlan
import com.selbenex.pilotkit.model.storage.SavedFlightPlanMetadata

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.util.Date

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class FlightPlanDao_Impl(
  __db: RoomDatabase,
) : FlightPlanDao {
  private val __db: RoomDatabase

  /**
   * Resolved only on first use. If the database has no DateConverter, that first bind or read
   * fails with an error rather than construction failing.
   */
  private val __dateConverter: Lazy<DateConverter> = lazy {
    __db.getTypeConverter<DateConverter>(DateConverter::class) ?: error("Required value was null.")
  }

  /**
   * Same lazy lookup as the date converter. The rawJson column is written and read only through
   * this converter.
   */
  private val __encryptedStringConverter: Lazy<EncryptedStringConverter> = lazy {
    __db.getTypeConverter<EncryptedStringConverter>(EncryptedStringConverter::class) ?: error(
          "Required value was null.")
  }

  /**
   * Shared by both addSavedFlightPlan overloads, so the column order and conflict rule are kept in
   * one place.
   */
  private val __insertAdapterOfSavedFlightPlan: EntityInsertAdapter<SavedFlightPlan>

  init {
    this.__db = __db
    this.__insertAdapterOfSavedFlightPlan = object : EntityInsertAdapter<SavedFlightPlan>() {
      // With OR REPLACE, a constraint conflict replaces the existing row instead of failing, so
      // re-saving a plan overwrites it.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `SavedFlightPlan` (`id`,`createdAt`,`createdBy`,`isArchived`,`isCloudSaved`,`name`,`orgId`,`rawJson`) VALUES (?,?,?,?,?,?,?,?)"

      // Parameter numbers follow the column list in createQuery: 1 is id and 8 is rawJson.
      // Reordering either side alone stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: SavedFlightPlan) {
        statement.bindText(1, entity.id)
        val _tmpCreatedAt: Date? = entity.createdAt
        // Unlike createdBy and name, createdAt gets no null branch here. It is handed to the
        // converter as is, and the converter must return a Long.
        val _tmp: Long = __dateConverter.value.fromDate(_tmpCreatedAt)
        statement.bindLong(2, _tmp)
        val _tmpCreatedBy: String? = entity.createdBy
        if (_tmpCreatedBy == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCreatedBy)
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0.
        val _tmp_1: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isCloudSaved) 1 else 0
        statement.bindLong(5, _tmp_2.toLong())
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpName)
        }
        statement.bindText(7, entity.orgId)
        val _tmp_3: EncryptedString = entity.rawJson
        val _tmp_4: String = __encryptedStringConverter.value.fromEncryptedString(_tmp_3)
        statement.bindText(8, _tmp_4)
      }
    }
  }

  public override fun addSavedFlightPlan(plans: List<SavedFlightPlan>): Completable {
    // The write is opened as not read-only and run in a transaction, so a list insert commits all
    // of its rows together or none of them.
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      __insertAdapterOfSavedFlightPlan.insert(_connection, plans)
    }
  }

  public override fun addSavedFlightPlan(plan: SavedFlightPlan): Completable {
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      __insertAdapterOfSavedFlightPlan.insert(_connection, plan)
    }
  }

  public override fun getSavedFlightPlan(id: String): Single<SavedFlightPlan> {
    val _sql: String = "SELECT * FROM savedflightplan WHERE id=? LIMIT 1"
    // The read is opened as read-only and run without a transaction, since it is a single SELECT.
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // SELECT * leaves the column positions up to the table, so each column is looked up by
        // name. A missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(_stmt, "isArchived")
        val _columnIndexOfIsCloudSaved: Int = getColumnIndexOrThrow(_stmt, "isCloudSaved")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfRawJson: Int = getColumnIndexOrThrow(_stmt, "rawJson")
        // Stays null when no row matches, and that null is what RxRoom receives as the query
        // result.
        val _result: SavedFlightPlan?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCreatedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          if (_tmp == null) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = __dateConverter.value.toDate(_tmp)
          }
          val _tmpCreatedBy: String?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          }
          val _tmpIsArchived: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsArchived).toInt()
          // Any nonzero value reads as true. For example, a stored 2 gives true and 0 gives false.
          _tmpIsArchived = _tmp_2 != 0
          val _tmpIsCloudSaved: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsCloudSaved).toInt()
          _tmpIsCloudSaved = _tmp_3 != 0
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpRawJson: EncryptedString
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfRawJson)
          // The stored text goes back through the converter, mirroring the fromEncryptedString
          // call in bind.
          _tmpRawJson = __encryptedStringConverter.value.toEncryptedString(_tmp_4)
          _result = SavedFlightPlan(_tmpId,_tmpCreatedAt,_tmpCreatedBy,_tmpIsArchived,_tmpIsCloudSaved,_tmpName,_tmpOrgId,_tmpRawJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSavedFlightPlans(orgId: String): Single<List<SavedFlightPlanMetadata>> {
    val _sql: String =
        "SELECT id, createdAt, createdBy, isCloudSaved, name FROM savedflightplan WHERE savedflightplan.orgId=?"
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orgId)
        val _result: MutableList<SavedFlightPlanMetadata> = mutableListOf()
        // Column numbers 0 to 4 follow the SELECT list order. No rows give an empty list, not an
        // error.
        while (_stmt.step()) {
          val _item: SavedFlightPlanMetadata
          val _tmpId: String
          _tmpId = _stmt.getText(0)
          val _tmpCreatedAt: Date?
          val _tmp: Long?
          if (_stmt.isNull(1)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(1)
          }
          if (_tmp == null) {
            _tmpCreatedAt = null
          } else {
            _tmpCreatedAt = __dateConverter.value.toDate(_tmp)
          }
          val _tmpCreatedBy: String?
          if (_stmt.isNull(2)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getText(2)
          }
          val _tmpIsCloudSaved: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(3).toInt()
          _tmpIsCloudSaved = _tmp_2 != 0
          val _tmpName: String?
          if (_stmt.isNull(4)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(4)
          }
          _item =
              SavedFlightPlanMetadata(_tmpId,_tmpCreatedAt,_tmpCreatedBy,_tmpIsCloudSaved,_tmpName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun removeSavedFlightPlan(id: String): Completable {
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM savedflightplan WHERE id=?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // A single step runs the DELETE. An id with no matching row deletes nothing and still
        // completes.
        _stmt.step()
      } finally {
        // The statement is closed even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    // Type converters the database must provide for this DAO.
    public val requiredConverters: List<KClass<*>>
      get() = listOf(DateConverter::class, EncryptedStringConverter::class)
  }
}
