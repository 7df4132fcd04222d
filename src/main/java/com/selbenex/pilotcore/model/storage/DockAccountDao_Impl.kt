/*
 * Room data-access implementation holding DockAccount rows, each with an id, an orgId and a
 * password. Writes go through an insert or delete adapter built in the constructor and run inside
 * a write transaction. The lookup is a read-only query that returns the first account of an org.
 * The password passes through the database's EncryptedStringConverter on the way in
 * (fromEncryptedString) and on the way out (toEncryptedString), and the converter is fetched on
 * first use. All three operations are deferred RxJava types that do nothing until subscribed.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.selbenex.pilotkit.common.room.EncryptedStringConverter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class DockAccountDao_Impl(
  __db: RoomDatabase,
) : DockAccountDao {
  private val __db: RoomDatabase

  /**
   * checkNotNull makes the first read or write fail with IllegalStateException if the database has
   * no EncryptedStringConverter registered.
   */
  private val __encryptedStringConverter: Lazy<EncryptedStringConverter> = lazy {
    checkNotNull(__db.getTypeConverter(EncryptedStringConverter::class))
  }

  private val __insertAdapterOfDockAccount: EntityInsertAdapter<DockAccount>

  private val __deleteAdapterOfDockAccount: EntityDeleteOrUpdateAdapter<DockAccount>
  init {
    this.__db = __db
    this.__insertAdapterOfDockAccount = object : EntityInsertAdapter<DockAccount>() {
      // INSERT OR REPLACE lets an account with an existing id overwrite the stored row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `DockAccount` (`id`,`orgId`,`password`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DockAccount) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orgId)
        statement.bindText(3, this@DockAccountDao_Impl.__encryptedStringConverter.value.fromEncryptedString(entity.password))
      }
    }
    this.__deleteAdapterOfDockAccount = object : EntityDeleteOrUpdateAdapter<DockAccount>() {
      // Deletes by id alone, so any DockAccount carrying the same id removes the stored row.
      protected override fun createQuery(): String = "DELETE FROM `DockAccount` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DockAccount) {
        statement.bindText(1, entity.id)
      }
    }
  }

  // A null account writes nothing and still completes.
  public override fun addAccount(account: DockAccount?): Completable = RxRoom.createCompletable(__db, false, true)
      { _connection ->
    __insertAdapterOfDockAccount.insert(_connection, account)
  }

  /**
   * As with addAccount, a null account deletes nothing and the Completable still completes.
   */
  public override fun removeAccount(account: DockAccount?): Completable = RxRoom.createCompletable(__db, false, true)
      { _connection ->
    __deleteAdapterOfDockAccount.handle(_connection, account)
  }

  public override fun getAccount(orgId: String?): Maybe<DockAccount> {
    val _sql: String = "SELECT * FROM DockAccount WHERE orgId = ?"
    // Read-only and outside a transaction. A null result makes the Maybe complete empty instead of
    // emitting.
    return RxRoom.createMaybe(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null orgId binds SQL NULL. Because "orgId = NULL" is never true in SQL, it matches no
        // row and the Maybe completes empty.
        if (orgId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, orgId)
        }
        // A missing column fails the Maybe with an exception before any row is stepped.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        // Only the first row is read.
        val _result: DockAccount?
        if (_stmt.step()) {
          // The stored password goes through toEncryptedString before it reaches the DockAccount.
          _result = DockAccount(_stmt.getText(_columnIndexOfId),_stmt.getText(_columnIndexOfOrgId),__encryptedStringConverter.value.toEncryptedString(_stmt.getText(_columnIndexOfPassword)))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = listOf(EncryptedStringConverter::class)
  }
}
