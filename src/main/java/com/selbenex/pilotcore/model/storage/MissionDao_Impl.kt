/*
 * Room data-access implementation for saved missions and the join rows that tie each mission to a
 * pilot. A SavedMission row holds an id, a code and an expiresAt number. The code passes through
 * the database's EncryptedStringConverter on write (fromEncryptedString) and on read
 * (toEncryptedString). Missions are read per pilot by joining on PilotSavedMissionJoin. The two
 * add methods block the calling thread until their write transaction finishes, while the read and
 * the two removes are RxJava types that run only when subscribed.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.selbenex.pilotkit.common.room.EncryptedStringConverter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class MissionDao_Impl(
  __db: RoomDatabase,
) : MissionDao {
  private val __db: RoomDatabase

  /**
   * Fetched on first use; checkNotNull throws IllegalStateException if the database has no
   * EncryptedStringConverter registered.
   */
  private val __encryptedStringConverter: Lazy<EncryptedStringConverter> = lazy {
    checkNotNull(__db.getTypeConverter(EncryptedStringConverter::class))
  }

  private val __insertAdapterOfSavedMission: EntityInsertAdapter<SavedMission>

  private val __insertAdapterOfPilotSavedMissionJoin: EntityInsertAdapter<PilotSavedMissionJoin>

  private val __deleteAdapterOfSavedMission: EntityDeleteOrUpdateAdapter<SavedMission>
  init {
    this.__db = __db
    // Adding a mission again replaces its code and expiry.
    this.__insertAdapterOfSavedMission = object : EntityInsertAdapter<SavedMission>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `SavedMission` (`id`,`code`,`expiresAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SavedMission) {
        statement.bindText(1, entity.id)
        statement.bindText(2, this@MissionDao_Impl.__encryptedStringConverter.value.fromEncryptedString(entity.code))
        // expiresAt is stored as a 64-bit integer and read back with getLong.
        statement.bindLong(3, entity.expiresAt)
      }
    }
    // A join row that conflicts with an existing one replaces it rather than failing the insert.
    this.__insertAdapterOfPilotSavedMissionJoin = object : EntityInsertAdapter<PilotSavedMissionJoin>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `PilotSavedMissionJoin` (`missionId`,`pilotId`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PilotSavedMissionJoin) {
        statement.bindText(1, entity.missionId)
        statement.bindText(2, entity.pilotId)
      }
    }
    this.__deleteAdapterOfSavedMission = object : EntityDeleteOrUpdateAdapter<SavedMission>() {
      protected override fun createQuery(): String = "DELETE FROM `SavedMission` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SavedMission) {
        statement.bindText(1, entity.id)
      }
    }
  }

  public override fun addSavedMission(mission: SavedMission) {
    // performBlocking runs the insert in a write transaction on the calling thread and returns
    // only once it is done.
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfSavedMission.insert(_connection, mission)
    }
  }

  /**
   * Shares its name with the mission overload, so the argument's type picks the table. This one
   * writes only the join row, not the mission itself.
   */
  public override fun addSavedMission(join: PilotSavedMissionJoin) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfPilotSavedMissionJoin.insert(_connection, join)
    }
  }

  public override fun getSavedMissions(pilotId: String): Single<List<SavedMission>> {
    // Only missions with a join row for the pilot are returned; a pilot with none gets an empty
    // list.
    val _sql: String = "SELECT `SavedMission`.* FROM `SavedMission` INNER JOIN `PilotSavedMissionJoin` ON `SavedMission`.`id` = `PilotSavedMissionJoin`.`missionId` WHERE `PilotSavedMissionJoin`.`pilotId` = ?"
    // Read-only and outside a transaction.
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, pilotId)
        // The index lookups fail the Single if the joined result lacks any of the three
        // SavedMission columns.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _result: MutableList<SavedMission> = mutableListOf()
        while (_stmt.step()) {
          // Rows are mapped in query order; the code column is handed to toEncryptedString and
          // expiresAt is read back as a long.
          _result.add(SavedMission(_stmt.getText(_columnIndexOfId),__encryptedStringConverter.value.toEncryptedString(_stmt.getText(_columnIndexOfCode)),_stmt.getLong(_columnIndexOfExpiresAt)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The join rows must be gone first: the mission side of PilotSavedMissionJoin's foreign key does
   * not cascade.
   */
  public override fun removeSavedMission(mission: SavedMission): Completable = RxRoom.createCompletable(__db,
      false, true) { _connection ->
    __deleteAdapterOfSavedMission.handle(_connection, mission)
  }

  // Removes every pilot's join row for the mission; the mission row itself stays.
  public override fun removeSavedMission(missionId: String): Completable {
    // Matches on missionId only, so the join rows of every pilot are removed; zero matches still
    // completes normally.
    val _sql: String = "DELETE FROM `PilotSavedMissionJoin` WHERE `missionId` = ?"
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, missionId)
        // A single step executes the DELETE, which yields no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Names the converter class the database must provide for this DAO.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(EncryptedStringConverter::class)
  }
}
