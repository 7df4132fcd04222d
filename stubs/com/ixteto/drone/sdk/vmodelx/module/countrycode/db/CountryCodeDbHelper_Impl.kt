// Stand-in for the Room implementation of the drone SDK's CountryCodeDbHelper, which the SDK ships generated and the tree lacks.
package com.ixteto.drone.sdk.vmodelx.module.countrycode.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.ixteto.drone.sdk.vmodelx.module.countrycode.db.dao.CountryCodeDao
import com.ixteto.drone.sdk.vmodelx.module.countrycode.db.dao.CountryCodeDao_Impl
import kotlin.reflect.KClass

public class CountryCodeDbHelper_Impl : CountryCodeDbHelper() {
  private val _countryCodeDao: Lazy<CountryCodeDao> = lazy { CountryCodeDao_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "5f0c1d7e2a9b4c3d8e6f7a1b2c3d4e5f", "5f0c1d7e2a9b4c3d8e6f7a1b2c3d4e5f") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CountryFeatureModel` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `properties` TEXT NOT NULL, `geometry` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f0c1d7e2a9b4c3d8e6f7a1b2c3d4e5f')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `CountryFeatureModel`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columns: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columns.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        for (name in listOf("type", "properties", "geometry")) {
          _columns.put(name, TableInfo.Column(name, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        }
        val _info = TableInfo("CountryFeatureModel", _columns, mutableSetOf(), mutableSetOf())
        val _existing: TableInfo = read(connection, "CountryFeatureModel")
        if (!_info.equals(_existing)) {
          return ValidationResult(false, "CountryFeatureModel\n Expected:\n$_info\n Found:\n$_existing")
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker =
      InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "CountryFeatureModel")

  public override fun clearAllTables() {
    super.performClear(false, "CountryFeatureModel")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
      mapOf(CountryCodeDao::class to emptyList())

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

  public override fun createAutoMigrations(
      autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = emptyList()

  public override fun getCountryCodeDao(): CountryCodeDao = _countryCodeDao.value
}
