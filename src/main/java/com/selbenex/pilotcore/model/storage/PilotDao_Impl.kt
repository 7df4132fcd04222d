/*
 * Maps Pilot rows between a Room SQLite database and Pilot objects, and exposes each operation as
 * an RxJava Completable, Single or Observable. The constructor prepares one insert adapter, one
 * delete adapter and one update adapter, each of which turns a Pilot into bound statement
 * parameters. The query methods read rows back column by column into new Pilot instances. In both
 * directions, many fields pass through five type converters that the database supplies; each
 * converter is fetched lazily and shared by every statement. Writes run through createCompletable
 * inside a transaction, while reads prepare a statement, map its rows and close it in a finally
 * block.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.selbenex.pilotkit.common.room.DateConverter
import com.selbenex.pilotkit.common.room.DeviceTypeConverter
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.common.room.EncryptedStringConverter
import com.selbenex.pilotkit.common.room.SsoStateConverter
import com.selbenex.pilotkit.common.room.UseCaseModeConverter
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.storage.Pilot

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.Date

import kotlin.reflect.KClass

import net.openid.appauth.AuthState

/**
 * Implements PilotDao against the single RoomDatabase passed in. The 24 Pilot columns appear in
 * the same order in four places: the insert and update SQL, the bind indices, and the Pilot
 * constructor calls. Adding or moving a field means changing all of them together.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class PilotDao_Impl(
  __db: RoomDatabase,
) : PilotDao {
  /**
   * Every Rx operation below opens its connection through this database, and the converter lookups
   * in init go through it as well.
   */
  private val __db: RoomDatabase

  /**
   * Converts the 14 EncryptedString fields, callSign through webUrl, to and from TEXT. The same
   * instance serves insert, update and all three row readers.
   */
  private val __encryptedStringConverter: Lazy<EncryptedStringConverter>

  /**
   * Used only for expiresAt: fromDate turns the Date into the Long that is bound, and toDate turns
   * a stored Long back into a Date.
   */
  private val __dateConverter: Lazy<DateConverter>

  /**
   * Maps lastDeviceType to and from nullable TEXT. When fromEnum returns null, column 6 is bound
   * as NULL.
   */
  private val __deviceTypeConverter: Lazy<DeviceTypeConverter>

  /**
   * Follows the same pattern as the device-type converter, for lastUseCaseMode in column 7.
   */
  private val __useCaseModeConverter: Lazy<UseCaseModeConverter>

  /**
   * Turns the AppAuth AuthState in ssoState into nullable TEXT with fromState, and back with
   * toState. A null result is stored as SQL NULL in column 15.
   */
  private val __ssoStateConverter: Lazy<SsoStateConverter>

  /**
   * Shared by insertPilot and insertPilots. Its SQL text comes from createQuery, and bind fills
   * its parameters for each Pilot.
   */
  private val __insertAdapterOfPilot: EntityInsertAdapter<Pilot>

  /**
   * Used by deletePilot. Only the id of the given Pilot is bound, so the rest of the object has no
   * effect on which row is removed.
   */
  private val __deleteAdapterOfPilot: EntityDeleteOrUpdateAdapter<Pilot>

  /**
   * Used by updatePilot. The row to change is found by id and every column is overwritten, so
   * nullable fields left null on the Pilot become NULL in the table.
   */
  private val __updateAdapterOfPilot: EntityDeleteOrUpdateAdapter<Pilot>
  /**
   * Each converter is wrapped in lazy, so getTypeConverter runs the first time a statement or row
   * reader needs that converter, not when the DAO is built. Kotlin's default lazy is synchronized,
   * so concurrent first uses still share one instance.
   */
  init {
    this.__db = __db
    // checkNotNull throws IllegalStateException if the database has no EncryptedStringConverter
    // registered. Because the lookup is deferred, the failure appears inside whichever Rx
    // operation first needs the converter, not at construction.
    this.__encryptedStringConverter = lazy {
      checkNotNull(__db.getTypeConverter(EncryptedStringConverter::class))
    }
    // The date, device type, use-case mode and SSO state converters use the same deferred lookup;
    // each one throws on first use if the database lacks it.
    this.__dateConverter = lazy {
      checkNotNull(__db.getTypeConverter(DateConverter::class))
    }
    this.__deviceTypeConverter = lazy {
      checkNotNull(__db.getTypeConverter(DeviceTypeConverter::class))
    }
    this.__useCaseModeConverter = lazy {
      checkNotNull(__db.getTypeConverter(UseCaseModeConverter::class))
    }
    this.__ssoStateConverter = lazy {
      checkNotNull(__db.getTypeConverter(SsoStateConverter::class))
    }
    // With INSERT OR REPLACE, when the new row collides with an existing one on a unique or
    // primary key constraint, SQLite deletes the old row and writes this one. Re-inserting a Pilot
    // whose key is already stored therefore overwrites it instead of failing.
    this.__insertAdapterOfPilot = object : EntityInsertAdapter<Pilot>() {
      // Twenty-four columns match twenty-four placeholders. Placeholder n receives whatever bind
      // puts at index n, so the order of this column list is the binding contract.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `Pilot` (`id`,`avatarUrl`,`callSign`,`email`,`expiresAt`,`lastDeviceType`,`lastUseCaseMode`,`lastMissionId`,`lastCoaId`,`nameFirst`,`nameLast`,`orgId`,`orgName`,`pin`,`ssoState`,`tokenId`,`tokenRefresh`,`accountsUrl`,`apiUrl`,`dsrHubUrl`,`keycloakUrl`,`opsHubUrl`,`webUrl`,`lastFlightTypeId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills parameters 1 to 24 in column order. Plain nullable strings, and converter outputs
      // that may be null, go through bindNull when null; non-null fields are bound directly
      // without a check.
      protected override fun bind(statement: SQLiteStatement, entity: Pilot) {
        // id is a non-null String and goes to placeholder 1 unchanged.
        statement.bindText(1, entity.id)
        // Copying the property into a local lets the null check and the bind see the same value,
        // with the else branch typed as non-null. The same pattern repeats for avatarUrl,
        // lastMissionId, lastCoaId and lastFlightTypeId.
        val _tmpAvatarUrl: String? = entity.avatarUrl
        if (_tmpAvatarUrl == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpAvatarUrl)
        }
        // The converter's String result, not the EncryptedString itself, is what lands in the
        // column. The readers reverse this with toEncryptedString on the same converter.
        val _tmp: String = __encryptedStringConverter.value.fromEncryptedString(entity.callSign)
        statement.bindText(3, _tmp)
        val _tmp_1: String = __encryptedStringConverter.value.fromEncryptedString(entity.email)
        statement.bindText(4, _tmp_1)
        // fromDate is declared to return a non-null Long, so this column always gets a number on
        // insert, even though the readers still handle a NULL expiresAt.
        val _tmpExpiresAt: Long = __dateConverter.value.fromDate(entity.expiresAt)
        statement.bindLong(5, _tmpExpiresAt)
        // A null from fromEnum, whatever the input, is written as NULL. On read, a NULL column is
        // passed back to toEnum as null.
        val _tmpLastDeviceType: String? = __deviceTypeConverter.value.fromEnum(entity.lastDeviceType)
        if (_tmpLastDeviceType == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLastDeviceType)
        }
        val _tmpLastUseCaseMode: String? = __useCaseModeConverter.value.fromEnum(entity.lastUseCaseMode)
        if (_tmpLastUseCaseMode == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLastUseCaseMode)
        }
        val _tmpLastMissionId: String? = entity.lastMissionId
        if (_tmpLastMissionId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLastMissionId)
        }
        val _tmpLastCoaId: String? = entity.lastCoaId
        if (_tmpLastCoaId == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastCoaId)
        }
        val _tmp_2: String = __encryptedStringConverter.value.fromEncryptedString(entity.nameFirst)
        statement.bindText(10, _tmp_2)
        val _tmp_3: String = __encryptedStringConverter.value.fromEncryptedString(entity.nameLast)
        statement.bindText(11, _tmp_3)
        // orgId is bound as the raw string with no converter. That is what lets getPilots(orgId)
        // find rows by comparing the column with a plain bound parameter.
        statement.bindText(12, entity.orgId)
        val _tmp_4: String = __encryptedStringConverter.value.fromEncryptedString(entity.orgName)
        statement.bindText(13, _tmp_4)
        val _tmp_5: String = __encryptedStringConverter.value.fromEncryptedString(entity.pin)
        statement.bindText(14, _tmp_5)
        // Placeholder 15 holds the serialized AuthState text, or NULL.
        val _tmpSsoState: String? = __ssoStateConverter.value.fromState(entity.ssoState)
        if (_tmpSsoState == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpSsoState)
        }
        // tokenId through webUrl, placeholders 16 to 23, all go through the same EncryptedString
        // conversion and are never bound as NULL.
        val _tmp_6: String = __encryptedStringConverter.value.fromEncryptedString(entity.tokenId)
        statement.bindText(16, _tmp_6)
        val _tmp_7: String = __encryptedStringConverter.value.fromEncryptedString(entity.tokenRefresh)
        statement.bindText(17, _tmp_7)
        val _tmp_8: String = __encryptedStringConverter.value.fromEncryptedString(entity.accountsUrl)
        statement.bindText(18, _tmp_8)
        val _tmp_9: String = __encryptedStringConverter.value.fromEncryptedString(entity.apiUrl)
        statement.bindText(19, _tmp_9)
        val _tmp_10: String = __encryptedStringConverter.value.fromEncryptedString(entity.dsrHubUrl)
        statement.bindText(20, _tmp_10)
        val _tmp_11: String = __encryptedStringConverter.value.fromEncryptedString(entity.keycloakUrl)
        statement.bindText(21, _tmp_11)
        val _tmp_12: String = __encryptedStringConverter.value.fromEncryptedString(entity.opsHubUrl)
        statement.bindText(22, _tmp_12)
        val _tmp_13: String = __encryptedStringConverter.value.fromEncryptedString(entity.webUrl)
        statement.bindText(23, _tmp_13)
        // The last column; placeholder 24 completes the list that createQuery declares.
        val _tmpLastFlightTypeId: String? = entity.lastFlightTypeId
        if (_tmpLastFlightTypeId == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpLastFlightTypeId)
        }
      }
    }
    // Deletes by id alone. A Pilot whose id matches no row removes nothing and raises no SQL
    // error.
    this.__deleteAdapterOfPilot = object : EntityDeleteOrUpdateAdapter<Pilot>() {
      protected override fun createQuery(): String = "DELETE FROM `Pilot` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Pilot) {
        statement.bindText(1, entity.id)
      }
    }
    // UPDATE OR ABORT stops the statement with an error on a constraint violation and undoes that
    // statement's changes. Inside the write transaction, the exception comes out as an error from
    // updatePilot's Completable.
    this.__updateAdapterOfPilot = object : EntityDeleteOrUpdateAdapter<Pilot>() {
      // Lists the same 24 columns as the insert, plus a 25th placeholder for the WHERE id, so this
      // adapter binds one more index than the insert adapter.
      protected override fun createQuery(): String = "UPDATE OR ABORT `Pilot` SET `id` = ?,`avatarUrl` = ?,`callSign` = ?,`email` = ?,`expiresAt` = ?,`lastDeviceType` = ?,`lastUseCaseMode` = ?,`lastMissionId` = ?,`lastCoaId` = ?,`nameFirst` = ?,`nameLast` = ?,`orgId` = ?,`orgName` = ?,`pin` = ?,`ssoState` = ?,`tokenId` = ?,`tokenRefresh` = ?,`accountsUrl` = ?,`apiUrl` = ?,`dsrHubUrl` = ?,`keycloakUrl` = ?,`opsHubUrl` = ?,`webUrl` = ?,`lastFlightTypeId` = ? WHERE `id` = ?"

      // Binds placeholders 1 to 24 exactly as the insert adapter does, then binds the key again at
      // 25.
      protected override fun bind(statement: SQLiteStatement, entity: Pilot) {
        statement.bindText(1, entity.id)
        val _tmpAvatarUrl: String? = entity.avatarUrl
        if (_tmpAvatarUrl == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpAvatarUrl)
        }
        val _tmp: String = __encryptedStringConverter.value.fromEncryptedString(entity.callSign)
        statement.bindText(3, _tmp)
        val _tmp_1: String = __encryptedStringConverter.value.fromEncryptedString(entity.email)
        statement.bindText(4, _tmp_1)
        val _tmpExpiresAt: Long = __dateConverter.value.fromDate(entity.expiresAt)
        statement.bindLong(5, _tmpExpiresAt)
        val _tmpLastDeviceType: String? = __deviceTypeConverter.value.fromEnum(entity.lastDeviceType)
        if (_tmpLastDeviceType == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLastDeviceType)
        }
        val _tmpLastUseCaseMode: String? = __useCaseModeConverter.value.fromEnum(entity.lastUseCaseMode)
        if (_tmpLastUseCaseMode == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLastUseCaseMode)
        }
        val _tmpLastMissionId: String? = entity.lastMissionId
        if (_tmpLastMissionId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLastMissionId)
        }
        val _tmpLastCoaId: String? = entity.lastCoaId
        if (_tmpLastCoaId == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastCoaId)
        }
        val _tmp_2: String = __encryptedStringConverter.value.fromEncryptedString(entity.nameFirst)
        statement.bindText(10, _tmp_2)
        val _tmp_3: String = __encryptedStringConverter.value.fromEncryptedString(entity.nameLast)
        statement.bindText(11, _tmp_3)
        statement.bindText(12, entity.orgId)
        val _tmp_4: String = __encryptedStringConverter.value.fromEncryptedString(entity.orgName)
        statement.bindText(13, _tmp_4)
        val _tmp_5: String = __encryptedStringConverter.value.fromEncryptedString(entity.pin)
        statement.bindText(14, _tmp_5)
        val _tmpSsoState: String? = __ssoStateConverter.value.fromState(entity.ssoState)
        if (_tmpSsoState == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpSsoState)
        }
        val _tmp_6: String = __encryptedStringConverter.value.fromEncryptedString(entity.tokenId)
        statement.bindText(16, _tmp_6)
        val _tmp_7: String = __encryptedStringConverter.value.fromEncryptedString(entity.tokenRefresh)
        statement.bindText(17, _tmp_7)
        val _tmp_8: String = __encryptedStringConverter.value.fromEncryptedString(entity.accountsUrl)
        statement.bindText(18, _tmp_8)
        val _tmp_9: String = __encryptedStringConverter.value.fromEncryptedString(entity.apiUrl)
        statement.bindText(19, _tmp_9)
        val _tmp_10: String = __encryptedStringConverter.value.fromEncryptedString(entity.dsrHubUrl)
        statement.bindText(20, _tmp_10)
        val _tmp_11: String = __encryptedStringConverter.value.fromEncryptedString(entity.keycloakUrl)
        statement.bindText(21, _tmp_11)
        val _tmp_12: String = __encryptedStringConverter.value.fromEncryptedString(entity.opsHubUrl)
        statement.bindText(22, _tmp_12)
        val _tmp_13: String = __encryptedStringConverter.value.fromEncryptedString(entity.webUrl)
        statement.bindText(23, _tmp_13)
        val _tmpLastFlightTypeId: String? = entity.lastFlightTypeId
        if (_tmpLastFlightTypeId == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpLastFlightTypeId)
        }
        // The WHERE value is the same entity.id used for the SET at placeholder 1. This update can
        // therefore rewrite every other column but never moves a row to a new id, and a Pilot
        // whose id is not in the table updates nothing.
        statement.bindText(25, entity.id)
      }
    }
  }

  /**
   * Returns a Completable that performs the insert when subscribed. The arguments to
   * createCompletable mark the work as a write (isReadOnly false) run inside a transaction.
   */
  public override fun insertPilot(pilot: Pilot): Completable {
    val result: Completable = RxRoom.createCompletable(__db, false, true)
        { _connection ->
      __insertAdapterOfPilot.insert(_connection, pilot)
    }
    return result
  }

  /**
   * Inserts the whole list through the one adapter in a single transaction, so a failure on any
   * element rolls back the rows written before it. An empty list completes without writing.
   */
  public override fun insertPilots(pilots: List<Pilot>): Completable {
    val result: Completable = RxRoom.createCompletable(__db, false, true)
        { _connection ->
      __insertAdapterOfPilot.insert(_connection, pilots)
    }
    return result
  }

  /**
   * Uses the same write and transaction flags as the inserts; the adapter's handle runs the DELETE
   * for this Pilot's id.
   */
  public override fun deletePilot(pilot: Pilot): Completable {
    val result: Completable = RxRoom.createCompletable(__db, false, true)
        { _connection ->
      __deleteAdapterOfPilot.handle(_connection, pilot)
    }
    return result
  }

  /**
   * Runs the UPDATE for this Pilot's id in a transaction. The changed-row count from handle is not
   * passed on, so through this Completable a caller cannot tell a matched update from a no-op.
   */
  public override fun updatePilot(pilot: Pilot): Completable {
    val result: Completable = RxRoom.createCompletable(__db, false, true)
        { _connection ->
      __updateAdapterOfPilot.handle(_connection, pilot)
    }
    return result
  }

  /**
   * Looks up one pilot by id on a read-only connection, without a transaction. It builds at most
   * one Pilot, from the first row, and emits it as the Single's value.
   */
  public override fun getPilot(id: String): Single<Pilot> {
    val _sql: String = "SELECT * FROM `Pilot` WHERE `Pilot`.`id`=?"
    // If the block yields null because no row matched, RxRoom's Single signals an
    // EmptyResultSetException error instead of a value, so callers must handle that error to cover
    // a missing pilot.
    val _result: Single<Pilot> = RxRoom.createSingle(__db, true, false)
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameters are 1-based, and the id is the only placeholder.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Column positions are found by name in the SELECT * result before stepping, so the
        // mapping does not depend on the table's column order. A missing column name makes
        // getColumnIndexOrThrow throw, which fails the Single.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfCallSign: Int = getColumnIndexOrThrow(_stmt, "callSign")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfLastDeviceType: Int = getColumnIndexOrThrow(_stmt, "lastDeviceType")
        val _columnIndexOfLastUseCaseMode: Int = getColumnIndexOrThrow(_stmt, "lastUseCaseMode")
        val _columnIndexOfLastMissionId: Int = getColumnIndexOrThrow(_stmt, "lastMissionId")
        val _columnIndexOfLastCoaId: Int = getColumnIndexOrThrow(_stmt, "lastCoaId")
        val _columnIndexOfNameFirst: Int = getColumnIndexOrThrow(_stmt, "nameFirst")
        val _columnIndexOfNameLast: Int = getColumnIndexOrThrow(_stmt, "nameLast")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfOrgName: Int = getColumnIndexOrThrow(_stmt, "orgName")
        val _columnIndexOfPin: Int = getColumnIndexOrThrow(_stmt, "pin")
        val _columnIndexOfSsoState: Int = getColumnIndexOrThrow(_stmt, "ssoState")
        val _columnIndexOfTokenId: Int = getColumnIndexOrThrow(_stmt, "tokenId")
        val _columnIndexOfTokenRefresh: Int = getColumnIndexOrThrow(_stmt, "tokenRefresh")
        val _columnIndexOfAccountsUrl: Int = getColumnIndexOrThrow(_stmt, "accountsUrl")
        val _columnIndexOfApiUrl: Int = getColumnIndexOrThrow(_stmt, "apiUrl")
        val _columnIndexOfDsrHubUrl: Int = getColumnIndexOrThrow(_stmt, "dsrHubUrl")
        val _columnIndexOfKeycloakUrl: Int = getColumnIndexOrThrow(_stmt, "keycloakUrl")
        val _columnIndexOfOpsHubUrl: Int = getColumnIndexOrThrow(_stmt, "opsHubUrl")
        val _columnIndexOfWebUrl: Int = getColumnIndexOrThrow(_stmt, "webUrl")
        val _columnIndexOfLastFlightTypeId: Int = getColumnIndexOrThrow(_stmt, "lastFlightTypeId")
        // Stays null when step finds no row. Otherwise only the first row is read, even if more
        // rows matched.
        val _result: Pilot?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          // Nullable columns are checked with isNull first, so a NULL becomes a Kotlin null
          // instead of being read as text.
          val _tmpAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
            _tmpAvatarUrl = null
          } else {
            _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          }
          // Non-null columns such as callSign are read with getText and no isNull check, then
          // rebuilt into an EncryptedString by the same converter that wrote them.
          val _tmpCallSign: EncryptedString
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCallSign)
          _tmpCallSign = __encryptedStringConverter().toEncryptedString(_tmp)
          val _tmpEmail: EncryptedString
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfEmail)
          _tmpEmail = __encryptedStringConverter().toEncryptedString(_tmp_1)
          // expiresAt is read as a nullable Long and converted only when present. For example, a
          // stored 0 goes to toDate(0), while NULL yields a null Date without calling the
          // converter.
          val _tmpExpiresAt: Date?
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfExpiresAt)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfExpiresAt)
          }
          if (_tmp_2 == null) {
            _tmpExpiresAt = null
          } else {
            _tmpExpiresAt = __dateConverter().toDate(_tmp_2)
          }
          val _tmpLastDeviceType: DeviceType?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfLastDeviceType)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfLastDeviceType)
          }
          // toEnum receives null for a NULL column and decides for itself what that maps to; the
          // result is typed DeviceType?.
          _tmpLastDeviceType = __deviceTypeConverter().toEnum(_tmp_3)
          val _tmpLastUseCaseMode: UseCaseMode?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfLastUseCaseMode)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfLastUseCaseMode)
          }
          _tmpLastUseCaseMode = __useCaseModeConverter().toEnum(_tmp_4)
          val _tmpLastMissionId: String?
          if (_stmt.isNull(_columnIndexOfLastMissionId)) {
            _tmpLastMissionId = null
          } else {
            _tmpLastMissionId = _stmt.getText(_columnIndexOfLastMissionId)
          }
          val _tmpLastCoaId: String?
          if (_stmt.isNull(_columnIndexOfLastCoaId)) {
            _tmpLastCoaId = null
          } else {
            _tmpLastCoaId = _stmt.getText(_columnIndexOfLastCoaId)
          }
          val _tmpNameFirst: EncryptedString
          val _tmp_5: String
          _tmp_5 = _stmt.getText(_columnIndexOfNameFirst)
          _tmpNameFirst = __encryptedStringConverter().toEncryptedString(_tmp_5)
          val _tmpNameLast: EncryptedString
          val _tmp_6: String
          _tmp_6 = _stmt.getText(_columnIndexOfNameLast)
          _tmpNameLast = __encryptedStringConverter().toEncryptedString(_tmp_6)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpOrgName: EncryptedString
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfOrgName)
          _tmpOrgName = __encryptedStringConverter().toEncryptedString(_tmp_7)
          val _tmpPin: EncryptedString
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfPin)
          _tmpPin = __encryptedStringConverter().toEncryptedString(_tmp_8)
          val _tmpSsoState: AuthState?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfSsoState)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfSsoState)
          }
          // toState receives the stored text or null and returns the AuthState? that goes into the
          // constructor.
          _tmpSsoState = __ssoStateConverter().toState(_tmp_9)
          val _tmpTokenId: EncryptedString
          val _tmp_10: String
          _tmp_10 = _stmt.getText(_columnIndexOfTokenId)
          _tmpTokenId = __encryptedStringConverter().toEncryptedString(_tmp_10)
          val _tmpTokenRefresh: EncryptedString
          val _tmp_11: String
          _tmp_11 = _stmt.getText(_columnIndexOfTokenRefresh)
          _tmpTokenRefresh = __encryptedStringConverter().toEncryptedString(_tmp_11)
          val _tmpAccountsUrl: EncryptedString
          val _tmp_12: String
          _tmp_12 = _stmt.getText(_columnIndexOfAccountsUrl)
          _tmpAccountsUrl = __encryptedStringConverter().toEncryptedString(_tmp_12)
          val _tmpApiUrl: EncryptedString
          val _tmp_13: String
          _tmp_13 = _stmt.getText(_columnIndexOfApiUrl)
          _tmpApiUrl = __encryptedStringConverter().toEncryptedString(_tmp_13)
          val _tmpDsrHubUrl: EncryptedString
          val _tmp_14: String
          _tmp_14 = _stmt.getText(_columnIndexOfDsrHubUrl)
          _tmpDsrHubUrl = __encryptedStringConverter().toEncryptedString(_tmp_14)
          val _tmpKeycloakUrl: EncryptedString
          val _tmp_15: String
          _tmp_15 = _stmt.getText(_columnIndexOfKeycloakUrl)
          _tmpKeycloakUrl = __encryptedStringConverter().toEncryptedString(_tmp_15)
          val _tmpOpsHubUrl: EncryptedString
          val _tmp_16: String
          _tmp_16 = _stmt.getText(_columnIndexOfOpsHubUrl)
          _tmpOpsHubUrl = __encryptedStringConverter().toEncryptedString(_tmp_16)
          val _tmpWebUrl: EncryptedString
          val _tmp_17: String
          _tmp_17 = _stmt.getText(_columnIndexOfWebUrl)
          _tmpWebUrl = __encryptedStringConverter().toEncryptedString(_tmp_17)
          val _tmpLastFlightTypeId: String?
          if (_stmt.isNull(_columnIndexOfLastFlightTypeId)) {
            _tmpLastFlightTypeId = null
          } else {
            _tmpLastFlightTypeId = _stmt.getText(_columnIndexOfLastFlightTypeId)
          }
          // The arguments follow the same 24-field order as the insert SQL. Swapping two arguments
          // of the same type would still compile, so this order has to be checked against the
          // constructor by hand.
          _result = Pilot(_tmpId,_tmpAvatarUrl,_tmpCallSign,_tmpEmail,_tmpExpiresAt,_tmpLastDeviceType,_tmpLastUseCaseMode,_tmpLastMissionId,_tmpLastCoaId,_tmpNameFirst,_tmpNameLast,_tmpOrgId,_tmpOrgName,_tmpPin,_tmpSsoState,_tmpTokenId,_tmpTokenRefresh,_tmpAccountsUrl,_tmpApiUrl,_tmpDsrHubUrl,_tmpKeycloakUrl,_tmpOpsHubUrl,_tmpWebUrl,_tmpLastFlightTypeId)
        } else {
          _result = null
        }
        // This is the block's value; a null here produces the empty-result error described above.
        _result
      } finally {
        // Closing in finally releases the prepared statement whether the mapping succeeds or a
        // getter or converter throws.
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Emits the full pilot list. Because the Observable is tied to the Pilot table, it runs the
   * query again and emits a fresh list after writes that change that table.
   */
  public override fun getPilots(): Observable<List<Pilot>> {
    val _sql: String = "SELECT * FROM `Pilot`"
    // The false argument means the query runs without a transaction; the array names the tables
    // whose invalidation triggers a re-query.
    return RxRoom.createObservable(__db, false, arrayOf("Pilot"))
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfCallSign: Int = getColumnIndexOrThrow(_stmt, "callSign")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfLastDeviceType: Int = getColumnIndexOrThrow(_stmt, "lastDeviceType")
        val _columnIndexOfLastUseCaseMode: Int = getColumnIndexOrThrow(_stmt, "lastUseCaseMode")
        val _columnIndexOfLastMissionId: Int = getColumnIndexOrThrow(_stmt, "lastMissionId")
        val _columnIndexOfLastCoaId: Int = getColumnIndexOrThrow(_stmt, "lastCoaId")
        val _columnIndexOfNameFirst: Int = getColumnIndexOrThrow(_stmt, "nameFirst")
        val _columnIndexOfNameLast: Int = getColumnIndexOrThrow(_stmt, "nameLast")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfOrgName: Int = getColumnIndexOrThrow(_stmt, "orgName")
        val _columnIndexOfPin: Int = getColumnIndexOrThrow(_stmt, "pin")
        val _columnIndexOfSsoState: Int = getColumnIndexOrThrow(_stmt, "ssoState")
        val _columnIndexOfTokenId: Int = getColumnIndexOrThrow(_stmt, "tokenId")
        val _columnIndexOfTokenRefresh: Int = getColumnIndexOrThrow(_stmt, "tokenRefresh")
        val _columnIndexOfAccountsUrl: Int = getColumnIndexOrThrow(_stmt, "accountsUrl")
        val _columnIndexOfApiUrl: Int = getColumnIndexOrThrow(_stmt, "apiUrl")
        val _columnIndexOfDsrHubUrl: Int = getColumnIndexOrThrow(_stmt, "dsrHubUrl")
        val _columnIndexOfKeycloakUrl: Int = getColumnIndexOrThrow(_stmt, "keycloakUrl")
        val _columnIndexOfOpsHubUrl: Int = getColumnIndexOrThrow(_stmt, "opsHubUrl")
        val _columnIndexOfWebUrl: Int = getColumnIndexOrThrow(_stmt, "webUrl")
        val _columnIndexOfLastFlightTypeId: Int = getColumnIndexOrThrow(_stmt, "lastFlightTypeId")
        // Starts empty, so a table with no rows emits an empty list rather than nothing.
        val _result: MutableList<Pilot> = mutableListOf()
        // Each step advances one row, and the loop ends when step returns false. Every row is
        // mapped using the column positions found above.
        while (_stmt.step()) {
          val _item: Pilot
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
            _tmpAvatarUrl = null
          } else {
            _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          }
          val _tmpCallSign: EncryptedString
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCallSign)
          _tmpCallSign = __encryptedStringConverter().toEncryptedString(_tmp)
          val _tmpEmail: EncryptedString
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfEmail)
          _tmpEmail = __encryptedStringConverter().toEncryptedString(_tmp_1)
          val _tmpExpiresAt: Date?
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfExpiresAt)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfExpiresAt)
          }
          if (_tmp_2 == null) {
            _tmpExpiresAt = null
          } else {
            _tmpExpiresAt = __dateConverter().toDate(_tmp_2)
          }
          val _tmpLastDeviceType: DeviceType?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfLastDeviceType)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfLastDeviceType)
          }
          _tmpLastDeviceType = __deviceTypeConverter().toEnum(_tmp_3)
          val _tmpLastUseCaseMode: UseCaseMode?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfLastUseCaseMode)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfLastUseCaseMode)
          }
          _tmpLastUseCaseMode = __useCaseModeConverter().toEnum(_tmp_4)
          val _tmpLastMissionId: String?
          if (_stmt.isNull(_columnIndexOfLastMissionId)) {
            _tmpLastMissionId = null
          } else {
            _tmpLastMissionId = _stmt.getText(_columnIndexOfLastMissionId)
          }
          val _tmpLastCoaId: String?
          if (_stmt.isNull(_columnIndexOfLastCoaId)) {
            _tmpLastCoaId = null
          } else {
            _tmpLastCoaId = _stmt.getText(_columnIndexOfLastCoaId)
          }
          val _tmpNameFirst: EncryptedString
          val _tmp_5: String
          _tmp_5 = _stmt.getText(_columnIndexOfNameFirst)
          _tmpNameFirst = __encryptedStringConverter().toEncryptedString(_tmp_5)
          val _tmpNameLast: EncryptedString
          val _tmp_6: String
          _tmp_6 = _stmt.getText(_columnIndexOfNameLast)
          _tmpNameLast = __encryptedStringConverter().toEncryptedString(_tmp_6)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpOrgName: EncryptedString
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfOrgName)
          _tmpOrgName = __encryptedStringConverter().toEncryptedString(_tmp_7)
          val _tmpPin: EncryptedString
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfPin)
          _tmpPin = __encryptedStringConverter().toEncryptedString(_tmp_8)
          val _tmpSsoState: AuthState?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfSsoState)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfSsoState)
          }
          _tmpSsoState = __ssoStateConverter().toState(_tmp_9)
          val _tmpTokenId: EncryptedString
          val _tmp_10: String
          _tmp_10 = _stmt.getText(_columnIndexOfTokenId)
          _tmpTokenId = __encryptedStringConverter().toEncryptedString(_tmp_10)
          val _tmpTokenRefresh: EncryptedString
          val _tmp_11: String
          _tmp_11 = _stmt.getText(_columnIndexOfTokenRefresh)
          _tmpTokenRefresh = __encryptedStringConverter().toEncryptedString(_tmp_11)
          val _tmpAccountsUrl: EncryptedString
          val _tmp_12: String
          _tmp_12 = _stmt.getText(_columnIndexOfAccountsUrl)
          _tmpAccountsUrl = __encryptedStringConverter().toEncryptedString(_tmp_12)
          val _tmpApiUrl: EncryptedString
          val _tmp_13: String
          _tmp_13 = _stmt.getText(_columnIndexOfApiUrl)
          _tmpApiUrl = __encryptedStringConverter().toEncryptedString(_tmp_13)
          val _tmpDsrHubUrl: EncryptedString
          val _tmp_14: String
          _tmp_14 = _stmt.getText(_columnIndexOfDsrHubUrl)
          _tmpDsrHubUrl = __encryptedStringConverter().toEncryptedString(_tmp_14)
          val _tmpKeycloakUrl: EncryptedString
          val _tmp_15: String
          _tmp_15 = _stmt.getText(_columnIndexOfKeycloakUrl)
          _tmpKeycloakUrl = __encryptedStringConverter().toEncryptedString(_tmp_15)
          val _tmpOpsHubUrl: EncryptedString
          val _tmp_16: String
          _tmp_16 = _stmt.getText(_columnIndexOfOpsHubUrl)
          _tmpOpsHubUrl = __encryptedStringConverter().toEncryptedString(_tmp_16)
          val _tmpWebUrl: EncryptedString
          val _tmp_17: String
          _tmp_17 = _stmt.getText(_columnIndexOfWebUrl)
          _tmpWebUrl = __encryptedStringConverter().toEncryptedString(_tmp_17)
          val _tmpLastFlightTypeId: String?
          if (_stmt.isNull(_columnIndexOfLastFlightTypeId)) {
            _tmpLastFlightTypeId = null
          } else {
            _tmpLastFlightTypeId = _stmt.getText(_columnIndexOfLastFlightTypeId)
          }
          _item =
              Pilot(_tmpId,_tmpAvatarUrl,_tmpCallSign,_tmpEmail,_tmpExpiresAt,_tmpLastDeviceType,_tmpLastUseCaseMode,_tmpLastMissionId,_tmpLastCoaId,_tmpNameFirst,_tmpNameLast,_tmpOrgId,_tmpOrgName,_tmpPin,_tmpSsoState,_tmpTokenId,_tmpTokenRefresh,_tmpAccountsUrl,_tmpApiUrl,_tmpDsrHubUrl,_tmpKeycloakUrl,_tmpOpsHubUrl,_tmpWebUrl,_tmpLastFlightTypeId)
          _result.add(_item)
        }
        // Returned as the emitted value. Each re-query builds a new list, so the lists from
        // earlier emissions are not modified by later ones.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot, read-only lookup of every pilot whose orgId equals the argument. Unlike getPilot,
   * no match yields an empty list as a normal value rather than an error, because this block never
   * returns null.
   */
  public override fun getPilots(orgId: String): Single<List<Pilot>> {
    val _sql: String = "SELECT * FROM `Pilot` WHERE `Pilot`.`orgId`=?"
    val _result: Single<List<Pilot>> = RxRoom.createSingle(__db, true, false)
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // orgId is compared as raw text, matching the unconverted value the adapters bind at
        // placeholder 12.
        _stmt.bindText(_argIndex, orgId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfCallSign: Int = getColumnIndexOrThrow(_stmt, "callSign")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        val _columnIndexOfLastDeviceType: Int = getColumnIndexOrThrow(_stmt, "lastDeviceType")
        val _columnIndexOfLastUseCaseMode: Int = getColumnIndexOrThrow(_stmt, "lastUseCaseMode")
        val _columnIndexOfLastMissionId: Int = getColumnIndexOrThrow(_stmt, "lastMissionId")
        val _columnIndexOfLastCoaId: Int = getColumnIndexOrThrow(_stmt, "lastCoaId")
        val _columnIndexOfNameFirst: Int = getColumnIndexOrThrow(_stmt, "nameFirst")
        val _columnIndexOfNameLast: Int = getColumnIndexOrThrow(_stmt, "nameLast")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfOrgName: Int = getColumnIndexOrThrow(_stmt, "orgName")
        val _columnIndexOfPin: Int = getColumnIndexOrThrow(_stmt, "pin")
        val _columnIndexOfSsoState: Int = getColumnIndexOrThrow(_stmt, "ssoState")
        val _columnIndexOfTokenId: Int = getColumnIndexOrThrow(_stmt, "tokenId")
        val _columnIndexOfTokenRefresh: Int = getColumnIndexOrThrow(_stmt, "tokenRefresh")
        val _columnIndexOfAccountsUrl: Int = getColumnIndexOrThrow(_stmt, "accountsUrl")
        val _columnIndexOfApiUrl: Int = getColumnIndexOrThrow(_stmt, "apiUrl")
        val _columnIndexOfDsrHubUrl: Int = getColumnIndexOrThrow(_stmt, "dsrHubUrl")
        val _columnIndexOfKeycloakUrl: Int = getColumnIndexOrThrow(_stmt, "keycloakUrl")
        val _columnIndexOfOpsHubUrl: Int = getColumnIndexOrThrow(_stmt, "opsHubUrl")
        val _columnIndexOfWebUrl: Int = getColumnIndexOrThrow(_stmt, "webUrl")
        val _columnIndexOfLastFlightTypeId: Int = getColumnIndexOrThrow(_stmt, "lastFlightTypeId")
        val _result: MutableList<Pilot> = mutableListOf()
        while (_stmt.step()) {
          val _item: Pilot
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
            _tmpAvatarUrl = null
          } else {
            _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          }
          val _tmpCallSign: EncryptedString
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfCallSign)
          _tmpCallSign = __encryptedStringConverter().toEncryptedString(_tmp)
          val _tmpEmail: EncryptedString
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfEmail)
          _tmpEmail = __encryptedStringConverter().toEncryptedString(_tmp_1)
          val _tmpExpiresAt: Date?
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfExpiresAt)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfExpiresAt)
          }
          if (_tmp_2 == null) {
            _tmpExpiresAt = null
          } else {
            _tmpExpiresAt = __dateConverter().toDate(_tmp_2)
          }
          val _tmpLastDeviceType: DeviceType?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfLastDeviceType)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfLastDeviceType)
          }
          _tmpLastDeviceType = __deviceTypeConverter().toEnum(_tmp_3)
          val _tmpLastUseCaseMode: UseCaseMode?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfLastUseCaseMode)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfLastUseCaseMode)
          }
          _tmpLastUseCaseMode = __useCaseModeConverter().toEnum(_tmp_4)
          val _tmpLastMissionId: String?
          if (_stmt.isNull(_columnIndexOfLastMissionId)) {
            _tmpLastMissionId = null
          } else {
            _tmpLastMissionId = _stmt.getText(_columnIndexOfLastMissionId)
          }
          val _tmpLastCoaId: String?
          if (_stmt.isNull(_columnIndexOfLastCoaId)) {
            _tmpLastCoaId = null
          } else {
            _tmpLastCoaId = _stmt.getText(_columnIndexOfLastCoaId)
          }
          val _tmpNameFirst: EncryptedString
          val _tmp_5: String
          _tmp_5 = _stmt.getText(_columnIndexOfNameFirst)
          _tmpNameFirst = __encryptedStringConverter().toEncryptedString(_tmp_5)
          val _tmpNameLast: EncryptedString
          val _tmp_6: String
          _tmp_6 = _stmt.getText(_columnIndexOfNameLast)
          _tmpNameLast = __encryptedStringConverter().toEncryptedString(_tmp_6)
          val _tmpOrgId: String
          _tmpOrgId = _stmt.getText(_columnIndexOfOrgId)
          val _tmpOrgName: EncryptedString
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfOrgName)
          _tmpOrgName = __encryptedStringConverter().toEncryptedString(_tmp_7)
          val _tmpPin: EncryptedString
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfPin)
          _tmpPin = __encryptedStringConverter().toEncryptedString(_tmp_8)
          val _tmpSsoState: AuthState?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfSsoState)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfSsoState)
          }
          _tmpSsoState = __ssoStateConverter().toState(_tmp_9)
          val _tmpTokenId: EncryptedString
          val _tmp_10: String
          _tmp_10 = _stmt.getText(_columnIndexOfTokenId)
          _tmpTokenId = __encryptedStringConverter().toEncryptedString(_tmp_10)
          val _tmpTokenRefresh: EncryptedString
          val _tmp_11: String
          _tmp_11 = _stmt.getText(_columnIndexOfTokenRefresh)
          _tmpTokenRefresh = __encryptedStringConverter().toEncryptedString(_tmp_11)
          val _tmpAccountsUrl: EncryptedString
          val _tmp_12: String
          _tmp_12 = _stmt.getText(_columnIndexOfAccountsUrl)
          _tmpAccountsUrl = __encryptedStringConverter().toEncryptedString(_tmp_12)
          val _tmpApiUrl: EncryptedString
          val _tmp_13: String
          _tmp_13 = _stmt.getText(_columnIndexOfApiUrl)
          _tmpApiUrl = __encryptedStringConverter().toEncryptedString(_tmp_13)
          val _tmpDsrHubUrl: EncryptedString
          val _tmp_14: String
          _tmp_14 = _stmt.getText(_columnIndexOfDsrHubUrl)
          _tmpDsrHubUrl = __encryptedStringConverter().toEncryptedString(_tmp_14)
          val _tmpKeycloakUrl: EncryptedString
          val _tmp_15: String
          _tmp_15 = _stmt.getText(_columnIndexOfKeycloakUrl)
          _tmpKeycloakUrl = __encryptedStringConverter().toEncryptedString(_tmp_15)
          val _tmpOpsHubUrl: EncryptedString
          val _tmp_16: String
          _tmp_16 = _stmt.getText(_columnIndexOfOpsHubUrl)
          _tmpOpsHubUrl = __encryptedStringConverter().toEncryptedString(_tmp_16)
          val _tmpWebUrl: EncryptedString
          val _tmp_17: String
          _tmp_17 = _stmt.getText(_columnIndexOfWebUrl)
          _tmpWebUrl = __encryptedStringConverter().toEncryptedString(_tmp_17)
          val _tmpLastFlightTypeId: String?
          if (_stmt.isNull(_columnIndexOfLastFlightTypeId)) {
            _tmpLastFlightTypeId = null
          } else {
            _tmpLastFlightTypeId = _stmt.getText(_columnIndexOfLastFlightTypeId)
          }
          _item =
              Pilot(_tmpId,_tmpAvatarUrl,_tmpCallSign,_tmpEmail,_tmpExpiresAt,_tmpLastDeviceType,_tmpLastUseCaseMode,_tmpLastMissionId,_tmpLastCoaId,_tmpNameFirst,_tmpNameLast,_tmpOrgId,_tmpOrgName,_tmpPin,_tmpSsoState,_tmpTokenId,_tmpTokenRefresh,_tmpAccountsUrl,_tmpApiUrl,_tmpDsrHubUrl,_tmpKeycloakUrl,_tmpOpsHubUrl,_tmpWebUrl,_tmpLastFlightTypeId)
          _result.add(_item)
        }
        // The rows come in whatever order SQLite returns them, since the query has no ORDER BY;
        // the same holds for the unfiltered getPilots.
        _result
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Counts all Pilot rows and emits the number through a read-only Single.
   */
  public override fun countPilots(): Single<Int> {
    // COUNT(*) always yields exactly one non-NULL row, so in practice neither null branch below is
    // taken. With three stored pilots, step reads 3L and the Single emits 3.
    val _sql: String = "SELECT COUNT(*) FROM `Pilot`"
    val _result: Single<Int> = RxRoom.createSingle(__db, true, false)
        { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result_1: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            val _tmp_1: Long
            _tmp_1 = _stmt.getLong(0)
            // getLong returns a Long, which toInt narrows to fit the declared Single<Int>.
            _tmp = _tmp_1.toInt()
          }
          _result_1 = _tmp
        } else {
          // Reached only if step finds no row. As in getPilot, the Single would report this null
          // result as an error.
          _result_1 = null
        }
        _result_1
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Function forms of the lazy properties, used by the row readers. Each returns the same instance
   * that the bind methods reach through .value, fetched on the first call.
   */
  private fun __encryptedStringConverter(): EncryptedStringConverter = __encryptedStringConverter.value

  private fun __dateConverter(): DateConverter = __dateConverter.value

  private fun __deviceTypeConverter(): DeviceTypeConverter = __deviceTypeConverter.value

  private fun __useCaseModeConverter(): UseCaseModeConverter = __useCaseModeConverter.value

  private fun __ssoStateConverter(): SsoStateConverter = __ssoStateConverter.value

  /**
   * Holds the one piece of static information about this DAO: which converter types it needs from
   * the database.
   */
  public companion object {
    /**
     * Names exactly the five converter classes that init looks up. If any of them is not
     * registered with the database, the matching lazy field throws on first use.
     */
    public fun getRequiredConverters(): List<KClass<*>> =
        listOf(EncryptedStringConverter::class,
        DateConverter::class,
        DeviceTypeConverter::class,
        UseCaseModeConverter::class,
        SsoStateConverter::class)
  }
}
