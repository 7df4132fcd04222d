/*
 * Implements ChecklistItemDao on a RoomDatabase. addChecklistItems writes each item through one
 * insert adapter, and getChecklistItems maps the query rows back to ChecklistItem objects. The
 * name column passes through an EncryptedStringConverter fetched lazily from the database, in both
 * directions. isRequired is stored as 1 or 0, and order as an integer.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.common.room.EncryptedStringConverter
import com.selbenex.pilotkit.model.checklist.ChecklistItem
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ChecklistItemDao_Impl(
  __db: RoomDatabase,
) : ChecklistItemDao {
  private val __db: RoomDatabase

  /**
   * checkNotNull throws on first use if the database lacks this converter; getRequiredConverters
   * names it for that reason.
   */
  private val __encryptedStringConverter: Lazy<EncryptedStringConverter> = lazy {
    checkNotNull(__db.getTypeConverter(EncryptedStringConverter::class))
  }

  private val __insertAdapterOfChecklistItem: EntityInsertAdapter<ChecklistItem>
  init {
    this.__db = __db
    this.__insertAdapterOfChecklistItem = object : EntityInsertAdapter<ChecklistItem>() {
      // REPLACE overwrites any row with the same primary key, so re-adding an item updates it.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ChecklistItem` (`id`,`checklistId`,`isRequired`,`name`,`order`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ChecklistItem) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.checklistId)
        val _tmp: Int = if (entity.isRequired) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        // The EncryptedString name is converted to plain text for storage by the converter.
        statement.bindText(4, this@ChecklistItemDao_Impl.__encryptedStringConverter.value.fromEncryptedString(entity.name))
        statement.bindLong(5, entity.order.toLong())
      }
    }
  }

  /**
   * The whole list is inserted in one write transaction.
   */
  public override fun addChecklistItems(items: List<ChecklistItem>): Completable = RxRoom.createCompletable(__db,
      false, true) { _connection ->
    __insertAdapterOfChecklistItem.insert(_connection, items)
  }

  public override fun getChecklistItems(checklistId: String): Single<List<ChecklistItem>> {
    val _sql: String = "SELECT * FROM `ChecklistItem` WHERE `ChecklistItem`.`checklistId`=?"
    // The Single runs the query once and emits the list, which is empty when no item matches
    // checklistId.
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, checklistId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChecklistId: Int = getColumnIndexOrThrow(_stmt, "checklistId")
        val _columnIndexOfIsRequired: Int = getColumnIndexOrThrow(_stmt, "isRequired")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
        val _result: MutableList<ChecklistItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChecklistItem
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpChecklistId: String
          _tmpChecklistId = _stmt.getText(_columnIndexOfChecklistId)
          val _tmpIsRequired: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRequired).toInt()
          _tmpIsRequired = _tmp != 0
          val _tmpName: EncryptedString
          val _tmp_1: String
          // name is read as non-null text and turned back into an EncryptedString by the same
          // converter.
          _tmp_1 = _stmt.getText(_columnIndexOfName)
          _tmpName = __encryptedStringConverter.value.toEncryptedString(_tmp_1)
          val _tmpOrder: Int
          // The stored integer order is narrowed to Int.
          _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
          _item = ChecklistItem(_tmpId,_tmpChecklistId,_tmpIsRequired,_tmpName,_tmpOrder)
          _result.add(_item)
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
