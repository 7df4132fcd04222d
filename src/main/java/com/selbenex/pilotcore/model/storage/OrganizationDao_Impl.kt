package com.selbenex.pilotcore.model.storage

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.common.room.EncryptedStringConverter
import com.selbenex.pilotkit.model.storage.Organization

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL", "ConvertToStringTemplate"])
public class OrganizationDao_Impl(
  __db: RoomDatabase,
) : OrganizationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfOrganization: EntityInsertAdapter<Organization>

  private val __updateAdapterOfOrganization: EntityDeleteOrUpdateAdapter<Organization>

  private val __encryptedStringConverter: Lazy<EncryptedStringConverter> = lazy {
    this.__db.getTypeConverter<EncryptedStringConverter>(EncryptedStringConverter::class)
        ?: throw IllegalStateException("Required value was null.")
  }

  init {
    this.__db = __db
    this.__insertAdapterOfOrganization = object : EntityInsertAdapter<Organization>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `Organization` (`id`,`deviceId`,`deviceName`,`installationId`,`isDsrEnabled`,`token`,`isFratEnabled`,`isCtaEnabled`,`isScreenSharingEnabled`,`canDeskFly`,`isArEnabled`,`removeAxonBranding`,`isAxonEdition`,`isManualMslCorrectionEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Organization) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, __encryptedStringConverter().fromEncryptedString(entity.deviceName))
        statement.bindText(4, entity.installationId)
        val _tmp: Int = if (entity.isDsrEnabled) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, __encryptedStringConverter().fromEncryptedString(entity.token))
        val _tmp_1: Int = if (entity.isFratEnabled) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isCtaEnabled) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isScreenSharingEnabled) 1 else 0
        statement.bindLong(9, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.canDeskFly) 1 else 0
        statement.bindLong(10, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.isArEnabled) 1 else 0
        statement.bindLong(11, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.removeAxonBranding) 1 else 0
        statement.bindLong(12, _tmp_6.toLong())
        val _tmp_7: Int = if (entity.isAxonEdition) 1 else 0
        statement.bindLong(13, _tmp_7.toLong())
        val _tmp_8: Int = if (entity.isManualMslCorrectionEnabled) 1 else 0
        statement.bindLong(14, _tmp_8.toLong())
      }
    }
    this.__updateAdapterOfOrganization = object : EntityDeleteOrUpdateAdapter<Organization>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `Organization` SET `id` = ?,`deviceId` = ?,`deviceName` = ?,`installationId` = ?,`isDsrEnabled` = ?,`token` = ?,`isFratEnabled` = ?,`isCtaEnabled` = ?,`isScreenSharingEnabled` = ?,`canDeskFly` = ?,`isArEnabled` = ?,`removeAxonBranding` = ?,`isAxonEdition` = ?,`isManualMslCorrectionEnabled` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Organization) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, __encryptedStringConverter().fromEncryptedString(entity.deviceName))
        statement.bindText(4, entity.installationId)
        val _tmp: Int = if (entity.isDsrEnabled) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, __encryptedStringConverter().fromEncryptedString(entity.token))
        val _tmp_1: Int = if (entity.isFratEnabled) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isCtaEnabled) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isScreenSharingEnabled) 1 else 0
        statement.bindLong(9, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.canDeskFly) 1 else 0
        statement.bindLong(10, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.isArEnabled) 1 else 0
        statement.bindLong(11, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.removeAxonBranding) 1 else 0
        statement.bindLong(12, _tmp_6.toLong())
        val _tmp_7: Int = if (entity.isAxonEdition) 1 else 0
        statement.bindLong(13, _tmp_7.toLong())
        val _tmp_8: Int = if (entity.isManualMslCorrectionEnabled) 1 else 0
        statement.bindLong(14, _tmp_8.toLong())
        statement.bindText(15, entity.id)
      }
    }
  }

  public override fun insertOrganization(organization: Organization): Completable {
    return RxRoom.createCompletable(__db, false, true, object : Function1<SQLiteConnection, Unit> {
      public override fun invoke(_connection: SQLiteConnection) {
        __insertAdapterOfOrganization.insert(_connection, organization)
      }
    })
  }

  public override fun insertOrganizations(organizations: List<Organization>): Completable {
    return RxRoom.createCompletable(__db, false, true, object : Function1<SQLiteConnection, Unit> {
      public override fun invoke(_connection: SQLiteConnection) {
        __insertAdapterOfOrganization.insert(_connection, organizations)
      }
    })
  }

  public override fun updateOrganization(organization: Organization): Completable {
    return RxRoom.createCompletable(__db, false, true, object : Function1<SQLiteConnection, Unit> {
      public override fun invoke(_connection: SQLiteConnection) {
        __updateAdapterOfOrganization.handle(_connection, organization)
      }
    })
  }

  public override fun getOrganization(id: String): Single<Organization> {
    val _sql: String = "SELECT * FROM `Organization` WHERE `Organization`.`id`=?"
    return RxRoom.createSingle(__db, true, false, object : Function1<SQLiteConnection,
        Organization?> {
      public override fun invoke(_connection: SQLiteConnection): Organization? {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, id)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
          val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
          val _columnIndexOfInstallationId: Int = getColumnIndexOrThrow(_stmt, "installationId")
          val _columnIndexOfIsDsrEnabled: Int = getColumnIndexOrThrow(_stmt, "isDsrEnabled")
          val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
          val _columnIndexOfIsFratEnabled: Int = getColumnIndexOrThrow(_stmt, "isFratEnabled")
          val _columnIndexOfIsCtaEnabled: Int = getColumnIndexOrThrow(_stmt, "isCtaEnabled")
          val _columnIndexOfIsScreenSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
              "isScreenSharingEnabled")
          val _columnIndexOfCanDeskFly: Int = getColumnIndexOrThrow(_stmt, "canDeskFly")
          val _columnIndexOfIsArEnabled: Int = getColumnIndexOrThrow(_stmt, "isArEnabled")
          val _columnIndexOfRemoveAxonBranding: Int = getColumnIndexOrThrow(_stmt,
              "removeAxonBranding")
          val _columnIndexOfIsAxonEdition: Int = getColumnIndexOrThrow(_stmt, "isAxonEdition")
          val _columnIndexOfIsManualMslCorrectionEnabled: Int = getColumnIndexOrThrow(_stmt,
              "isManualMslCorrectionEnabled")
          val _result: Organization?
          if (_stmt.step()) {
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpDeviceId: String
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
            val _tmpDeviceName: EncryptedString
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfDeviceName)
            _tmpDeviceName = __encryptedStringConverter().toEncryptedString(_tmp)
            val _tmpInstallationId: String
            _tmpInstallationId = _stmt.getText(_columnIndexOfInstallationId)
            val _tmpIsDsrEnabled: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfIsDsrEnabled).toInt()
            _tmpIsDsrEnabled = _tmp_1 != 0
            val _tmpToken: EncryptedString
            val _tmp_2: String
            _tmp_2 = _stmt.getText(_columnIndexOfToken)
            _tmpToken = __encryptedStringConverter().toEncryptedString(_tmp_2)
            val _tmpIsFratEnabled: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfIsFratEnabled).toInt()
            _tmpIsFratEnabled = _tmp_3 != 0
            val _tmpIsCtaEnabled: Boolean
            val _tmp_4: Int
            _tmp_4 = _stmt.getLong(_columnIndexOfIsCtaEnabled).toInt()
            _tmpIsCtaEnabled = _tmp_4 != 0
            val _tmpIsScreenSharingEnabled: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfIsScreenSharingEnabled).toInt()
            _tmpIsScreenSharingEnabled = _tmp_5 != 0
            val _tmpCanDeskFly: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_columnIndexOfCanDeskFly).toInt()
            _tmpCanDeskFly = _tmp_6 != 0
            val _tmpIsArEnabled: Boolean
            val _tmp_7: Int
            _tmp_7 = _stmt.getLong(_columnIndexOfIsArEnabled).toInt()
            _tmpIsArEnabled = _tmp_7 != 0
            val _tmpRemoveAxonBranding: Boolean
            val _tmp_8: Int
            _tmp_8 = _stmt.getLong(_columnIndexOfRemoveAxonBranding).toInt()
            _tmpRemoveAxonBranding = _tmp_8 != 0
            val _tmpIsAxonEdition: Boolean
            val _tmp_9: Int
            _tmp_9 = _stmt.getLong(_columnIndexOfIsAxonEdition).toInt()
            _tmpIsAxonEdition = _tmp_9 != 0
            val _tmpIsManualMslCorrectionEnabled: Boolean
            val _tmp_10: Int
            _tmp_10 = _stmt.getLong(_columnIndexOfIsManualMslCorrectionEnabled).toInt()
            _tmpIsManualMslCorrectionEnabled = _tmp_10 != 0
            _result =
                Organization(_tmpId,_tmpDeviceId,_tmpDeviceName,_tmpInstallationId,_tmpIsDsrEnabled,_tmpToken,_tmpIsFratEnabled,_tmpIsCtaEnabled,_tmpIsScreenSharingEnabled,_tmpCanDeskFly,_tmpIsArEnabled,_tmpRemoveAxonBranding,_tmpIsAxonEdition,_tmpIsManualMslCorrectionEnabled)
          } else {
            _result = null
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  public override fun getOrganizations(): Observable<List<Organization>> {
    val _sql: String = "SELECT * FROM `Organization`"
    return RxRoom.createObservable(__db, false, arrayOf("Organization"), object : Function1<SQLiteConnection, List<Organization>?> {
      public override fun invoke(_connection: SQLiteConnection): List<Organization> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
          val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
          val _columnIndexOfInstallationId: Int = getColumnIndexOrThrow(_stmt, "installationId")
          val _columnIndexOfIsDsrEnabled: Int = getColumnIndexOrThrow(_stmt, "isDsrEnabled")
          val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
          val _columnIndexOfIsFratEnabled: Int = getColumnIndexOrThrow(_stmt, "isFratEnabled")
          val _columnIndexOfIsCtaEnabled: Int = getColumnIndexOrThrow(_stmt, "isCtaEnabled")
          val _columnIndexOfIsScreenSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
              "isScreenSharingEnabled")
          val _columnIndexOfCanDeskFly: Int = getColumnIndexOrThrow(_stmt, "canDeskFly")
          val _columnIndexOfIsArEnabled: Int = getColumnIndexOrThrow(_stmt, "isArEnabled")
          val _columnIndexOfRemoveAxonBranding: Int = getColumnIndexOrThrow(_stmt,
              "removeAxonBranding")
          val _columnIndexOfIsAxonEdition: Int = getColumnIndexOrThrow(_stmt, "isAxonEdition")
          val _columnIndexOfIsManualMslCorrectionEnabled: Int = getColumnIndexOrThrow(_stmt,
              "isManualMslCorrectionEnabled")
          val _result: MutableList<Organization> = mutableListOf()
          while (_stmt.step()) {
            val _item: Organization
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpDeviceId: String
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
            val _tmpDeviceName: EncryptedString
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfDeviceName)
            _tmpDeviceName = __encryptedStringConverter().toEncryptedString(_tmp)
            val _tmpInstallationId: String
            _tmpInstallationId = _stmt.getText(_columnIndexOfInstallationId)
            val _tmpIsDsrEnabled: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfIsDsrEnabled).toInt()
            _tmpIsDsrEnabled = _tmp_1 != 0
            val _tmpToken: EncryptedString
            val _tmp_2: String
            _tmp_2 = _stmt.getText(_columnIndexOfToken)
            _tmpToken = __encryptedStringConverter().toEncryptedString(_tmp_2)
            val _tmpIsFratEnabled: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfIsFratEnabled).toInt()
            _tmpIsFratEnabled = _tmp_3 != 0
            val _tmpIsCtaEnabled: Boolean
            val _tmp_4: Int
            _tmp_4 = _stmt.getLong(_columnIndexOfIsCtaEnabled).toInt()
            _tmpIsCtaEnabled = _tmp_4 != 0
            val _tmpIsScreenSharingEnabled: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfIsScreenSharingEnabled).toInt()
            _tmpIsScreenSharingEnabled = _tmp_5 != 0
            val _tmpCanDeskFly: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_columnIndexOfCanDeskFly).toInt()
            _tmpCanDeskFly = _tmp_6 != 0
            val _tmpIsArEnabled: Boolean
            val _tmp_7: Int
            _tmp_7 = _stmt.getLong(_columnIndexOfIsArEnabled).toInt()
            _tmpIsArEnabled = _tmp_7 != 0
            val _tmpRemoveAxonBranding: Boolean
            val _tmp_8: Int
            _tmp_8 = _stmt.getLong(_columnIndexOfRemoveAxonBranding).toInt()
            _tmpRemoveAxonBranding = _tmp_8 != 0
            val _tmpIsAxonEdition: Boolean
            val _tmp_9: Int
            _tmp_9 = _stmt.getLong(_columnIndexOfIsAxonEdition).toInt()
            _tmpIsAxonEdition = _tmp_9 != 0
            val _tmpIsManualMslCorrectionEnabled: Boolean
            val _tmp_10: Int
            _tmp_10 = _stmt.getLong(_columnIndexOfIsManualMslCorrectionEnabled).toInt()
            _tmpIsManualMslCorrectionEnabled = _tmp_10 != 0
            _item =
                Organization(_tmpId,_tmpDeviceId,_tmpDeviceName,_tmpInstallationId,_tmpIsDsrEnabled,_tmpToken,_tmpIsFratEnabled,_tmpIsCtaEnabled,_tmpIsScreenSharingEnabled,_tmpCanDeskFly,_tmpIsArEnabled,_tmpRemoveAxonBranding,_tmpIsAxonEdition,_tmpIsManualMslCorrectionEnabled)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  public override fun removeOrganization(id: String): Completable {
    val _sql: String = "DELETE FROM `Organization` WHERE `Organization`.`id`=?"
    return RxRoom.createCompletable(__db, false, true, object : Function1<SQLiteConnection, Unit> {
      public override fun invoke(_connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, id)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }
    })
  }

  private fun __encryptedStringConverter(): EncryptedStringConverter = __encryptedStringConverter.value

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = listOf(EncryptedStringConverter::class)
  }
}
