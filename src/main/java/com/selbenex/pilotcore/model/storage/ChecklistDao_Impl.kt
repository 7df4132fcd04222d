/*
 * Room data-access implementation that stores Checklist rows keyed by id and reads them back per
 * orgId. Each write goes through an insert or delete adapter built once in the constructor and
 * runs inside a write transaction. Each read is a read-only query. All three operations are
 * wrapped in RxJava types, so nothing touches the database until they are subscribed. The name
 * column passes through the database's EncryptedStringConverter in both directions:
 * fromEncryptedString before binding and toEncryptedString after reading.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.selbenex.pilotkit.common.room.EncryptedStringConverter
import com.selbenex.pilotkit.model.checklist.Checklist
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ChecklistDao_Impl(
  __db: RoomDatabase,
) : ChecklistDao {
  private val __db: RoomDatabase

  /**
   * Fetched from the database on first use rather than at construction. checkNotNull throws
   * IllegalStateException if no EncryptedStringConverter is registered with the database, which
   * getRequiredConverters lists as needed.
   */
  private val __encryptedStringConverter: Lazy<EncryptedStringConverter> = lazy {
    checkNotNull(__db.getTypeConverter(EncryptedStringConverter::class))
  }

  private val __insertAdapterOfChecklist: EntityInsertAdapter<Checklist>

  private val __deleteAdapterOfChecklist: EntityDeleteOrUpdateAdapter<Checklist>
  init {
    this.__db = __db
    // Parameters 1 to 3 are bound in the column order of the query, so reordering the columns
    // means changing the bind indices with them.
    this.__insertAdapterOfChecklist = object : EntityInsertAdapter<Checklist>() {
      // INSERT OR REPLACE means a checklist whose id already exists overwrites the stored row
      // instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `Checklist` (`id`,`name`,`orgId`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Checklist) {
        statement.bindText(1, entity.id)
        statement.bindText(2, this@ChecklistDao_Impl.__encryptedStringConverter.value.fromEncryptedString(entity.name))
        statement.bindText(3, entity.orgId)
      }
    }
    this.__deleteAdapterOfChecklist = object : EntityDeleteOrUpdateAdapter<Checklist>() {
      // Rows are matched by id only; the name and orgId of the passed entity are not compared.
      protected override fun createQuery(): String = "DELETE FROM `Checklist` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Checklist) {
        statement.bindText(1, entity.id)
      }
    }
  }

  public override fun getChecklists(orgId: String): Single<List<Checklist>> {
    val _sql: String = "SELECT * FROM Checklist WHERE Checklist.orgId = ?"
    // The two flags make this query read-only and outside a transaction. When the org has no
    // checklists, the Single emits an empty list rather than an error.
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orgId)
        // getColumnIndexOrThrow fails the Single before any row is read if the result lacks a
        // named column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _result: MutableList<Checklist> = mutableListOf()
        while (_stmt.step()) {
          // Each row becomes one Checklist in query order, with the stored name handed to
          // toEncryptedString.
          _result.add(Checklist(_stmt.getText(_columnIndexOfId),__encryptedStringConverter.value.toEncryptedString(_stmt.getText(_columnIndexOfName)),_stmt.getText(_columnIndexOfOrgId)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All checklists are written in one transaction, so a failure stores none of them.
   */
  public override fun addChecklists(checklists: List<Checklist>): Completable = RxRoom.createCompletable(__db,
      false, true) { _connection ->
    __insertAdapterOfChecklist.insert(_connection, checklists)
  }

  /**
   * Each checklist is deleted by id inside one write transaction; an id with no stored row matches
   * nothing and causes no error.
   */
  public override fun removeChecklist(checklists: List<Checklist>): Completable = RxRoom.createCompletable(__db,
      false, true) { _connection ->
    __deleteAdapterOfChecklist.handleMultiple(_connection, checklists)
  }

  public companion object {
    /**
     * Lists the converter classes the database must supply for this DAO to work.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(EncryptedStringConverter::class)
  }
}
