/*
 * Implements PilotDatabase as a concrete SQLite schema with twelve tables, their foreign keys and
 * indices, and one DAO object per abstract DAO property. The base class opens the file through the
 * delegate from createOpenDelegate. That delegate either builds every table with createAllTables
 * or relies on migrations, including the automatic steps listed in createAutoMigrations.
 * onValidateSchema then compares each table on disk with the description it expects and reports
 * the first mismatch. onOpen turns on foreign key enforcement for each connection, and the
 * cascading deletes depend on it. The same twelve table names recur in the create, drop, validate,
 * tracker and clear lists, so all five must be kept in step.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.selbenex.pilotcore.model.storage.ActiveLayerDao
import com.selbenex.pilotcore.model.storage.ActiveLayerDao_Impl
import com.selbenex.pilotcore.model.storage.AudioDao
import com.selbenex.pilotcore.model.storage.AudioDao_Impl
import com.selbenex.pilotcore.model.storage.CachedBasemapDao
import com.selbenex.pilotcore.model.storage.CachedBasemapDao_Impl
import com.selbenex.pilotcore.model.storage.ChecklistDao
import com.selbenex.pilotcore.model.storage.ChecklistDao_Impl
import com.selbenex.pilotcore.model.storage.ChecklistItemDao
import com.selbenex.pilotcore.model.storage.ChecklistItemDao_Impl
import com.selbenex.pilotcore.model.storage.DockAccountDao
import com.selbenex.pilotcore.model.storage.DockAccountDao_Impl
import com.selbenex.pilotcore.model.storage.DownloadedImageryLayerDao
import com.selbenex.pilotcore.model.storage.DownloadedImageryLayerDao_Impl
import com.selbenex.pilotcore.model.storage.FlightPlanDao
import com.selbenex.pilotcore.model.storage.FlightPlanDao_Impl
import com.selbenex.pilotcore.model.storage.MissionDao
import com.selbenex.pilotcore.model.storage.MissionDao_Impl
import com.selbenex.pilotcore.model.storage.OrganizationDao
import com.selbenex.pilotcore.model.storage.OrganizationDao_Impl
import com.selbenex.pilotcore.model.storage.PilotDao
import com.selbenex.pilotcore.model.storage.PilotDao_Impl

import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "ArrayInDataClass", "EnumEntryName",
    "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER"])
/**
 * Concrete database whose overrides supply the schema and its checks, the table lists used for
 * change tracking and clearing, the converter and migration registries, and eleven lazily built
 * DAO implementations.
 */
public class PilotDatabase_Impl : PilotDatabase() {
  /**
   * Kotlin's lazy defaults to synchronized initialization, so concurrent first reads of
   * activeLayerDao still build only one ActiveLayerDao_Impl. The same holds for every DAO field
   * below. Each implementation receives this database instance as its constructor argument.
   */
  private val _activeLayerDao: Lazy<ActiveLayerDao> = lazy {
    ActiveLayerDao_Impl(this)
  }

  private val _cachedBasemapDao: Lazy<CachedBasemapDao> = lazy {
    CachedBasemapDao_Impl(this)
  }

  private val _checklistDao: Lazy<ChecklistDao> = lazy {
    ChecklistDao_Impl(this)
  }

  private val _checklistItemDao: Lazy<ChecklistItemDao> = lazy {
    ChecklistItemDao_Impl(this)
  }

  private val _dockAccountDao: Lazy<DockAccountDao> = lazy {
    DockAccountDao_Impl(this)
  }

  private val _downloadedImageryLayerDao: Lazy<DownloadedImageryLayerDao> = lazy {
    DownloadedImageryLayerDao_Impl(this)
  }

  /**
   * Built like the others. Its converter list is the one read as the requiredConverters property
   * rather than through a getRequiredConverters call in getRequiredTypeConverterClasses.
   */
  private val _flightPlanDao: Lazy<FlightPlanDao> = lazy {
    FlightPlanDao_Impl(this)
  }

  private val _missionDao: Lazy<MissionDao> = lazy {
    MissionDao_Impl(this)
  }

  private val _organizationDao: Lazy<OrganizationDao> = lazy {
    OrganizationDao_Impl(this)
  }

  private val _pilotDao: Lazy<PilotDao> = lazy {
    PilotDao_Impl(this)
  }

  private val _audioDao: Lazy<AudioDao> = lazy {
    AudioDao_Impl(this)
  }

  /**
   * Builds the delegate the base class uses when opening the file. It carries schema version 22
   * and two identity strings, and it creates, drops and validates tables. The base class calls
   * these callbacks itself; nothing in this class opens a connection directly.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first string is the same value that createAllTables writes into room_master_table, so a
    // freshly built file records the identity of this exact schema. Version 22 matches the target
    // of the last automatic step, 21 to 22, in createAutoMigrations.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(22,
        "81ddb75e0343b334e04293d02f0245f7", "4510a399d9f187bbbe1e8914f279fa31") {
      // Creates every table, index and the identity row on one connection. IF NOT EXISTS lets each
      // statement pass if the object is already there. Checklist, DockAccount, Pilot and
      // SavedFlightPlan reference Organization before it is created. SQLite accepts this because a
      // foreign key target is checked when rows change, not when the table is declared.
      public override fun createAllTables(connection: SQLiteConnection) {
        // visible gets DEFAULT 1 in SQL, and onValidateSchema expects the default text "1" for it.
        // Changing either one alone makes validation fail.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ActiveLayer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `layerId` TEXT NOT NULL, `title` TEXT NOT NULL, `zIndex` INTEGER NOT NULL, `opacity` REAL NOT NULL, `visible` INTEGER NOT NULL DEFAULT 1)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CachedBasemap` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `basemapID` INTEGER NOT NULL, `mapDownloadDate` TEXT NOT NULL, `isExpanded` INTEGER NOT NULL)")
        // Deleting an Organization row removes its Checklist rows, and through ChecklistItem's own
        // cascade their items too. This only happens while foreign_keys is ON for the connection,
        // which onOpen sets.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Checklist` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `orgId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Non-unique index on the foreign key column, so lookups and cascades by orgId can use the
        // index. Validation expects this exact name, index_Checklist_orgId.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Checklist_orgId` ON `Checklist` (`orgId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ChecklistItem` (`id` TEXT NOT NULL, `checklistId` TEXT NOT NULL, `isRequired` INTEGER NOT NULL, `name` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`checklistId`) REFERENCES `Checklist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_ChecklistItem_checklistId` ON `ChecklistItem` (`checklistId`)")
        // DockAccount cascades from Organization like Checklist does, but it has no index on
        // orgId. Its validation therefore expects an empty index set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DockAccount` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Every column except id allows NULL, which matches the false notNull flags this table
        // gets in onValidateSchema. The table has no foreign key, so organizationId is not tied to
        // Organization rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `DownloadedImageryLayer` (`id` TEXT NOT NULL, `createDate` INTEGER, `createUserId` TEXT, `modifiedDate` INTEGER, `modifiedUserId` TEXT, `name` TEXT, `description` TEXT, `organizationId` TEXT, `teamIds` TEXT, `url` TEXT, `extent` TEXT, `parentLayerId` TEXT, `status` TEXT, `captureDate` INTEGER, PRIMARY KEY(`id`))")
        // SQLite only lets ALTER TABLE add a NOT NULL column if it has a non-null default, which
        // the DEFAULT 0 columns have. Flags without a default, such as isDsrEnabled and
        // isFratEnabled, must be supplied on every insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Organization` (`id` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `deviceName` TEXT NOT NULL, `installationId` TEXT NOT NULL, `isDsrEnabled` INTEGER NOT NULL, `token` TEXT NOT NULL, `isFratEnabled` INTEGER NOT NULL, `isCtaEnabled` INTEGER NOT NULL, `isScreenSharingEnabled` INTEGER NOT NULL DEFAULT 0, `canDeskFly` INTEGER NOT NULL DEFAULT 0, `isArEnabled` INTEGER NOT NULL DEFAULT 0, `removeAxonBranding` INTEGER NOT NULL DEFAULT 0, `isAxonEdition` INTEGER NOT NULL DEFAULT 0, `isManualMslCorrectionEnabled` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // Pilot rows cascade away with their Organization, and PilotSavedMissionJoin rows cascade
        // away with their Pilot. Deleting one Organization can therefore remove rows from three
        // tables in a single statement.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Pilot` (`id` TEXT NOT NULL, `avatarUrl` TEXT, `callSign` TEXT NOT NULL, `email` TEXT NOT NULL, `expiresAt` INTEGER, `lastDeviceType` TEXT, `lastUseCaseMode` TEXT, `lastMissionId` TEXT, `lastCoaId` TEXT, `nameFirst` TEXT NOT NULL, `nameLast` TEXT NOT NULL, `orgId` TEXT NOT NULL, `orgName` TEXT NOT NULL, `pin` TEXT NOT NULL, `ssoState` TEXT, `tokenId` TEXT NOT NULL, `tokenRefresh` TEXT NOT NULL, `accountsUrl` TEXT NOT NULL, `apiUrl` TEXT NOT NULL, `dsrHubUrl` TEXT NOT NULL, `keycloakUrl` TEXT NOT NULL DEFAULT '', `opsHubUrl` TEXT NOT NULL, `webUrl` TEXT NOT NULL, `lastFlightTypeId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Pilot_orgId` ON `Pilot` (`orgId`)")
        // The composite key makes each missionId and pilotId pair unique. Deleting a Pilot
        // cascades into this table. The SavedMission key uses NO ACTION, so with enforcement on,
        // deleting a SavedMission that a row here still references fails the foreign key check.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `PilotSavedMissionJoin` (`missionId` TEXT NOT NULL, `pilotId` TEXT NOT NULL, PRIMARY KEY(`missionId`, `pilotId`), FOREIGN KEY(`missionId`) REFERENCES `SavedMission`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`pilotId`) REFERENCES `Pilot`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Only pilotId gets its own index. missionId leads the primary key, whose automatic index
        // SQLite can already use for lookups by missionId.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_PilotSavedMissionJoin_pilotId` ON `PilotSavedMissionJoin` (`pilotId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SavedFlightPlan` (`id` TEXT NOT NULL, `createdAt` INTEGER, `createdBy` TEXT, `isArchived` INTEGER NOT NULL, `isCloudSaved` INTEGER NOT NULL, `name` TEXT, `orgId` TEXT NOT NULL, `rawJson` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_SavedFlightPlan_orgId` ON `SavedFlightPlan` (`orgId`)")
        // SavedMission has no foreign keys of its own and requires expiresAt. It is only
        // referenced from PilotSavedMissionJoin.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SavedMission` (`id` TEXT NOT NULL, `code` TEXT NOT NULL, `expiresAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // text and path allow NULL but default to the quoted literal ''. An insert that omits them
        // stores that literal, while an explicit NULL is still accepted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SpeakerAudio` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `text` TEXT DEFAULT '', `path` TEXT DEFAULT '', PRIMARY KEY(`id`))")
        // Holds the schema identity apart from the entity tables. It is not named in
        // dropAllTables, createInvalidationTracker or clearAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps a single row and overwrites any older
        // identity value whenever the tables are created.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '81ddb75e0343b334e04293d02f0245f7')")
      }

      // Drops the twelve entity tables in the same order they are created, and SQLite removes each
      // table's indices along with it. room_master_table is left in place, and createAllTables
      // later overwrites its row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ActiveLayer`")
        connection.execSQL("DROP TABLE IF EXISTS `CachedBasemap`")
        connection.execSQL("DROP TABLE IF EXISTS `Checklist`")
        connection.execSQL("DROP TABLE IF EXISTS `ChecklistItem`")
        connection.execSQL("DROP TABLE IF EXISTS `DockAccount`")
        connection.execSQL("DROP TABLE IF EXISTS `DownloadedImageryLayer`")
        connection.execSQL("DROP TABLE IF EXISTS `Organization`")
        connection.execSQL("DROP TABLE IF EXISTS `Pilot`")
        connection.execSQL("DROP TABLE IF EXISTS `PilotSavedMissionJoin`")
        connection.execSQL("DROP TABLE IF EXISTS `SavedFlightPlan`")
        connection.execSQL("DROP TABLE IF EXISTS `SavedMission`")
        connection.execSQL("DROP TABLE IF EXISTS `SpeakerAudio`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Prepares the invalidation tracker on this connection, so writes to the twelve tables
        // named in createInvalidationTracker can reach observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step and removes full-text-search sync triggers, so migration
        // statements do not fire them.
        dropFtsSyncTriggers(connection)
      }

      // No extra work after the tables are first built.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // No extra work after migrations finish.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds an expected TableInfo for each table, reads the actual one from the connection, and
      // returns at the first table that differs. Tables are checked in the same order as
      // createAllTables. A success result is returned only after all twelve match. Each Column
      // gives the name, type, not-null flag and primary key position, where 0 means not in the key
      // and 1 means the first key column. It also gives the default as SQL text and
      // CREATED_FROM_ENTITY, which marks it as the expected side.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsActiveLayer: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsActiveLayer.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveLayer.put("layerId", TableInfo.Column("layerId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveLayer.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveLayer.put("zIndex", TableInfo.Column("zIndex", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveLayer.put("opacity", TableInfo.Column("opacity", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The expected default "1" must match DEFAULT 1 in createAllTables. If a migrated file has
        // visible with no default, read reports none, and the two descriptions compare unequal.
        _columnsActiveLayer.put("visible", TableInfo.Column("visible", "INTEGER", true, 0, "1",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActiveLayer: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Empty sets mean a match needs ActiveLayer on disk to have no foreign keys and no
        // indices. An extra index added by hand would fail this check.
        val _indicesActiveLayer: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoActiveLayer: TableInfo = TableInfo("ActiveLayer", _columnsActiveLayer,
            _foreignKeysActiveLayer, _indicesActiveLayer)
        // read asks SQLite for the current columns, foreign keys and indices of ActiveLayer. If
        // the table is absent, the result has no columns and fails the comparison as well.
        val _existingActiveLayer: TableInfo = read(connection, "ActiveLayer")
        if (!_infoActiveLayer.equals(_existingActiveLayer)) {
          // The message names the entity class and prints both descriptions, so a failed check
          // shows which column, key or index differs.
          return ValidationResult(false,
              """
              |ActiveLayer(com.selbenex.pilotkit.model.map.ActiveLayer).
              | Expected:
              |${_infoActiveLayer}
              | Found:
              |${_existingActiveLayer}
              """.trimMargin())
        }
        // CachedBasemap mirrors its CREATE statement: an integer key at position 1, five required
        // columns, and no keys or indices.
        val _columnsCachedBasemap: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedBasemap.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedBasemap.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedBasemap.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedBasemap.put("basemapID", TableInfo.Column("basemapID", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedBasemap.put("mapDownloadDate", TableInfo.Column("mapDownloadDate", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedBasemap.put("isExpanded", TableInfo.Column("isExpanded", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedBasemap: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedBasemap: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedBasemap: TableInfo = TableInfo("CachedBasemap", _columnsCachedBasemap,
            _foreignKeysCachedBasemap, _indicesCachedBasemap)
        val _existingCachedBasemap: TableInfo = read(connection, "CachedBasemap")
        if (!_infoCachedBasemap.equals(_existingCachedBasemap)) {
          return ValidationResult(false,
              """
              |CachedBasemap(com.selbenex.pilotkit.model.map.CachedBasemap).
              | Expected:
              |${_infoCachedBasemap}
              | Found:
              |${_existingCachedBasemap}
              """.trimMargin())
        }
        val _columnsChecklist: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChecklist.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChecklist.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChecklist.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChecklist: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments run referenced table, ON DELETE, ON UPDATE, local columns,
        // referenced columns. So "CASCADE", "NO ACTION" here matches ON UPDATE NO ACTION ON DELETE
        // CASCADE in the SQL, even though the SQL lists the two actions in the opposite order.
        _foreignKeysChecklist.add(TableInfo.ForeignKey("Organization", "CASCADE", "NO ACTION",
            listOf("orgId"), listOf("id")))
        val _indicesChecklist: MutableSet<TableInfo.Index> = mutableSetOf()
        // false marks a non-unique index, and "ASC" is the sort order of its single column orgId.
        _indicesChecklist.add(TableInfo.Index("index_Checklist_orgId", false, listOf("orgId"),
            listOf("ASC")))
        val _infoChecklist: TableInfo = TableInfo("Checklist", _columnsChecklist,
            _foreignKeysChecklist, _indicesChecklist)
        val _existingChecklist: TableInfo = read(connection, "Checklist")
        if (!_infoChecklist.equals(_existingChecklist)) {
          return ValidationResult(false,
              """
              |Checklist(com.selbenex.pilotkit.model.checklist.Checklist).
              | Expected:
              |${_infoChecklist}
              | Found:
              |${_existingChecklist}
              """.trimMargin())
        }
        val _columnsChecklistItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChecklistItem.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChecklistItem.put("checklistId", TableInfo.Column("checklistId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChecklistItem.put("isRequired", TableInfo.Column("isRequired", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChecklistItem.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // order is an SQL keyword, which is one reason the CREATE statement backquotes column
        // names. Here it is compared by name like any other column.
        _columnsChecklistItem.put("order", TableInfo.Column("order", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChecklistItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysChecklistItem.add(TableInfo.ForeignKey("Checklist", "CASCADE", "NO ACTION",
            listOf("checklistId"), listOf("id")))
        val _indicesChecklistItem: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesChecklistItem.add(TableInfo.Index("index_ChecklistItem_checklistId", false,
            listOf("checklistId"), listOf("ASC")))
        val _infoChecklistItem: TableInfo = TableInfo("ChecklistItem", _columnsChecklistItem,
            _foreignKeysChecklistItem, _indicesChecklistItem)
        val _existingChecklistItem: TableInfo = read(connection, "ChecklistItem")
        if (!_infoChecklistItem.equals(_existingChecklistItem)) {
          return ValidationResult(false,
              """
              |ChecklistItem(com.selbenex.pilotkit.model.checklist.ChecklistItem).
              | Expected:
              |${_infoChecklistItem}
              | Found:
              |${_existingChecklistItem}
              """.trimMargin())
        }
        val _columnsDockAccount: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDockAccount.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDockAccount.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDockAccount.put("password", TableInfo.Column("password", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDockAccount: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Same Organization cascade as Checklist. Unlike Checklist, no index accompanies it, which
        // matches the empty index set two lines below.
        _foreignKeysDockAccount.add(TableInfo.ForeignKey("Organization", "CASCADE", "NO ACTION",
            listOf("orgId"), listOf("id")))
        val _indicesDockAccount: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDockAccount: TableInfo = TableInfo("DockAccount", _columnsDockAccount,
            _foreignKeysDockAccount, _indicesDockAccount)
        val _existingDockAccount: TableInfo = read(connection, "DockAccount")
        if (!_infoDockAccount.equals(_existingDockAccount)) {
          return ValidationResult(false,
              """
              |DockAccount(com.selbenex.pilotcore.model.storage.DockAccount).
              | Expected:
              |${_infoDockAccount}
              | Found:
              |${_existingDockAccount}
              """.trimMargin())
        }
        val _columnsDownloadedImageryLayer: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Only id is required. Every later column in this table passes false for notNull, matching
        // the nullable columns in createAllTables.
        _columnsDownloadedImageryLayer.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("createDate", TableInfo.Column("createDate", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("createUserId", TableInfo.Column("createUserId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("modifiedDate", TableInfo.Column("modifiedDate",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("modifiedUserId", TableInfo.Column("modifiedUserId",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("name", TableInfo.Column("name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("description", TableInfo.Column("description", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("organizationId", TableInfo.Column("organizationId",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("teamIds", TableInfo.Column("teamIds", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("url", TableInfo.Column("url", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("extent", TableInfo.Column("extent", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("parentLayerId", TableInfo.Column("parentLayerId",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("status", TableInfo.Column("status", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadedImageryLayer.put("captureDate", TableInfo.Column("captureDate", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDownloadedImageryLayer: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDownloadedImageryLayer: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDownloadedImageryLayer: TableInfo = TableInfo("DownloadedImageryLayer",
            _columnsDownloadedImageryLayer, _foreignKeysDownloadedImageryLayer,
            _indicesDownloadedImageryLayer)
        val _existingDownloadedImageryLayer: TableInfo = read(connection, "DownloadedImageryLayer")
        if (!_infoDownloadedImageryLayer.equals(_existingDownloadedImageryLayer)) {
          return ValidationResult(false,
              """
              |DownloadedImageryLayer(com.selbenex.pilotkit.model.map.DownloadedImageryLayer).
              | Expected:
              |${_infoDownloadedImageryLayer}
              | Found:
              |${_existingDownloadedImageryLayer}
              """.trimMargin())
        }
        val _columnsOrganization: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrganization.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("deviceId", TableInfo.Column("deviceId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("deviceName", TableInfo.Column("deviceName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("installationId", TableInfo.Column("installationId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("isDsrEnabled", TableInfo.Column("isDsrEnabled", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("token", TableInfo.Column("token", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("isFratEnabled", TableInfo.Column("isFratEnabled", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("isCtaEnabled", TableInfo.Column("isCtaEnabled", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // The last six Organization columns expect default "0". A file whose column lacks DEFAULT
        // 0 fails here even if every row already holds a value.
        _columnsOrganization.put("isScreenSharingEnabled", TableInfo.Column("isScreenSharingEnabled",
            "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("canDeskFly", TableInfo.Column("canDeskFly", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("isArEnabled", TableInfo.Column("isArEnabled", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("removeAxonBranding", TableInfo.Column("removeAxonBranding",
            "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("isAxonEdition", TableInfo.Column("isAxonEdition", "INTEGER", true,
            0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganization.put("isManualMslCorrectionEnabled",
            TableInfo.Column("isManualMslCorrectionEnabled", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrganization: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrganization: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrganization: TableInfo = TableInfo("Organization", _columnsOrganization,
            _foreignKeysOrganization, _indicesOrganization)
        val _existingOrganization: TableInfo = read(connection, "Organization")
        if (!_infoOrganization.equals(_existingOrganization)) {
          return ValidationResult(false,
              """
              |Organization(com.selbenex.pilotkit.model.storage.Organization).
              | Expected:
              |${_infoOrganization}
              | Found:
              |${_existingOrganization}
              """.trimMargin())
        }
        val _columnsPilot: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPilot.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("avatarUrl", TableInfo.Column("avatarUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("callSign", TableInfo.Column("callSign", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("lastDeviceType", TableInfo.Column("lastDeviceType", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("lastUseCaseMode", TableInfo.Column("lastUseCaseMode", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("lastMissionId", TableInfo.Column("lastMissionId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("lastCoaId", TableInfo.Column("lastCoaId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("nameFirst", TableInfo.Column("nameFirst", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("nameLast", TableInfo.Column("nameLast", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("orgName", TableInfo.Column("orgName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("pin", TableInfo.Column("pin", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("ssoState", TableInfo.Column("ssoState", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("tokenId", TableInfo.Column("tokenId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("tokenRefresh", TableInfo.Column("tokenRefresh", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("accountsUrl", TableInfo.Column("accountsUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("apiUrl", TableInfo.Column("apiUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("dsrHubUrl", TableInfo.Column("dsrHubUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The default is held as SQL text, so the expected value is the quoted literal exactly as
        // written in the CREATE statement.
        _columnsPilot.put("keycloakUrl", TableInfo.Column("keycloakUrl", "TEXT", true, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("opsHubUrl", TableInfo.Column("opsHubUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("webUrl", TableInfo.Column("webUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPilot.put("lastFlightTypeId", TableInfo.Column("lastFlightTypeId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPilot: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Same Organization cascade as the other child tables. index_Pilot_orgId, added next,
        // covers its orgId column.
        _foreignKeysPilot.add(TableInfo.ForeignKey("Organization", "CASCADE", "NO ACTION",
            listOf("orgId"), listOf("id")))
        val _indicesPilot: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPilot.add(TableInfo.Index("index_Pilot_orgId", false, listOf("orgId"),
            listOf("ASC")))
        val _infoPilot: TableInfo = TableInfo("Pilot", _columnsPilot, _foreignKeysPilot, _indicesPilot)
        val _existingPilot: TableInfo = read(connection, "Pilot")
        if (!_infoPilot.equals(_existingPilot)) {
          return ValidationResult(false,
              """
              |Pilot(com.selbenex.pilotkit.model.storage.Pilot).
              | Expected:
              |${_infoPilot}
              | Found:
              |${_existingPilot}
              """.trimMargin())
        }
        val _columnsPilotSavedMissionJoin: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // missionId has key position 1 and pilotId position 2, matching PRIMARY KEY(`missionId`,
        // `pilotId`). Swapping the order in either the SQL or here makes the comparison fail.
        _columnsPilotSavedMissionJoin.put("missionId", TableInfo.Column("missionId", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPilotSavedMissionJoin.put("pilotId", TableInfo.Column("pilotId", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPilotSavedMissionJoin: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // This table has two separate foreign keys. The SavedMission key uses NO ACTION for both
        // delete and update, while the Pilot key added next cascades on delete.
        _foreignKeysPilotSavedMissionJoin.add(TableInfo.ForeignKey("SavedMission", "NO ACTION",
            "NO ACTION", listOf("missionId"), listOf("id")))
        _foreignKeysPilotSavedMissionJoin.add(TableInfo.ForeignKey("Pilot", "CASCADE", "NO ACTION",
            listOf("pilotId"), listOf("id")))
        val _indicesPilotSavedMissionJoin: MutableSet<TableInfo.Index> = mutableSetOf()
        // Only the pilotId index is expected. The primary key's own index is not listed among the
        // indices that read reports for comparison.
        _indicesPilotSavedMissionJoin.add(TableInfo.Index("index_PilotSavedMissionJoin_pilotId",
            false, listOf("pilotId"), listOf("ASC")))
        val _infoPilotSavedMissionJoin: TableInfo = TableInfo("PilotSavedMissionJoin",
            _columnsPilotSavedMissionJoin, _foreignKeysPilotSavedMissionJoin,
            _indicesPilotSavedMissionJoin)
        val _existingPilotSavedMissionJoin: TableInfo = read(connection, "PilotSavedMissionJoin")
        if (!_infoPilotSavedMissionJoin.equals(_existingPilotSavedMissionJoin)) {
          return ValidationResult(false,
              """
              |PilotSavedMissionJoin(com.selbenex.pilotcore.model.storage.PilotSavedMissionJoin).
              | Expected:
              |${_infoPilotSavedMissionJoin}
              | Found:
              |${_existingPilotSavedMissionJoin}
              """.trimMargin())
        }
        val _columnsSavedFlightPlan: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSavedFlightPlan.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedFlightPlan.put("createdAt", TableInfo.Column("createdAt", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedFlightPlan.put("createdBy", TableInfo.Column("createdBy", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedFlightPlan.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedFlightPlan.put("isCloudSaved", TableInfo.Column("isCloudSaved", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedFlightPlan.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedFlightPlan.put("orgId", TableInfo.Column("orgId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedFlightPlan.put("rawJson", TableInfo.Column("rawJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSavedFlightPlan: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // SavedFlightPlan follows the same Organization cascade and orgId index pattern as
        // Checklist and Pilot.
        _foreignKeysSavedFlightPlan.add(TableInfo.ForeignKey("Organization", "CASCADE", "NO ACTION",
            listOf("orgId"), listOf("id")))
        val _indicesSavedFlightPlan: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSavedFlightPlan.add(TableInfo.Index("index_SavedFlightPlan_orgId", false,
            listOf("orgId"), listOf("ASC")))
        val _infoSavedFlightPlan: TableInfo = TableInfo("SavedFlightPlan", _columnsSavedFlightPlan,
            _foreignKeysSavedFlightPlan, _indicesSavedFlightPlan)
        val _existingSavedFlightPlan: TableInfo = read(connection, "SavedFlightPlan")
        if (!_infoSavedFlightPlan.equals(_existingSavedFlightPlan)) {
          return ValidationResult(false,
              """
              |SavedFlightPlan(com.selbenex.pilotkit.model.storage.SavedFlightPlan).
              | Expected:
              |${_infoSavedFlightPlan}
              | Found:
              |${_existingSavedFlightPlan}
              """.trimMargin())
        }
        val _columnsSavedMission: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSavedMission.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedMission.put("code", TableInfo.Column("code", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedMission.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSavedMission: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSavedMission: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSavedMission: TableInfo = TableInfo("SavedMission", _columnsSavedMission,
            _foreignKeysSavedMission, _indicesSavedMission)
        val _existingSavedMission: TableInfo = read(connection, "SavedMission")
        if (!_infoSavedMission.equals(_existingSavedMission)) {
          return ValidationResult(false,
              """
              |SavedMission(com.selbenex.pilotcore.model.storage.SavedMission).
              | Expected:
              |${_infoSavedMission}
              | Found:
              |${_existingSavedMission}
              """.trimMargin())
        }
        val _columnsSpeakerAudio: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSpeakerAudio.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpeakerAudio.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpeakerAudio.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // text and path are the only nullable columns in SpeakerAudio. Each expects the quoted ''
        // default from its CREATE statement.
        _columnsSpeakerAudio.put("text", TableInfo.Column("text", "TEXT", false, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpeakerAudio.put("path", TableInfo.Column("path", "TEXT", false, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSpeakerAudio: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSpeakerAudio: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSpeakerAudio: TableInfo = TableInfo("SpeakerAudio", _columnsSpeakerAudio,
            _foreignKeysSpeakerAudio, _indicesSpeakerAudio)
        val _existingSpeakerAudio: TableInfo = read(connection, "SpeakerAudio")
        if (!_infoSpeakerAudio.equals(_existingSpeakerAudio)) {
          return ValidationResult(false,
              """
              |SpeakerAudio(com.selbenex.pilotkit.model.storage.SpeakerAudio).
              | Expected:
              |${_infoSpeakerAudio}
              | Found:
              |${_existingSpeakerAudio}
              """.trimMargin())
        }
        // Reached only after all twelve tables compared equal. The null message means there is no
        // mismatch to report.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Both maps are empty because the schema declares no full-text shadow tables and no views.
   * Observers are tracked on the twelve listed tables, so a table added to createAllTables must
   * also be named here for its changes to be reported.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ActiveLayer", "CachedBasemap",
        "Checklist", "ChecklistItem", "DockAccount", "DownloadedImageryLayer", "Organization",
        "Pilot", "PilotSavedMissionJoin", "SavedFlightPlan", "SavedMission", "SpeakerAudio")
  }

  /**
   * Removes the rows of the twelve listed tables and keeps their structure. The true flag tells
   * the base class that foreign keys are present; six of these tables declare them: Checklist,
   * ChecklistItem, DockAccount, Pilot, PilotSavedMissionJoin and SavedFlightPlan.
   */
  public override fun clearAllTables() {
    super.performClear(true, "ActiveLayer", "CachedBasemap", "Checklist", "ChecklistItem",
        "DockAccount", "DownloadedImageryLayer", "Organization", "Pilot", "PilotSavedMissionJoin",
        "SavedFlightPlan", "SavedMission", "SpeakerAudio")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so the base class
   * can match them with converters supplied when the database is built. It holds eleven entries,
   * one per DAO field above.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ActiveLayerDao::class, ActiveLayerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CachedBasemapDao::class, CachedBasemapDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChecklistDao::class, ChecklistDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChecklistItemDao::class, ChecklistItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DockAccountDao::class, DockAccountDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DownloadedImageryLayerDao::class,
        DownloadedImageryLayerDao_Impl.getRequiredConverters())
    // FlightPlanDao_Impl exposes its list as the requiredConverters property, unlike the
    // getRequiredConverters calls on the other implementations.
    _typeConvertersMap.put(FlightPlanDao::class, FlightPlanDao_Impl.requiredConverters)
    _typeConvertersMap.put(MissionDao::class, MissionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrganizationDao::class, OrganizationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PilotDao::class, PilotDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AudioDao::class, AudioDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * An empty set, so no AutoMigrationSpec instance has to be supplied when building the database
   * for the steps listed in createAutoMigrations.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // Lists the automatic version steps the base class may chain: 6 to 7, each step from 11 to 19,
    // then 20 to 21 and 21 to 22. No automatic step covers versions 7 through 11 or 19 to 20. A
    // version 19 file reaches 22 through these only if another migration covers 19 to 20. The
    // autoMigrationSpecs argument is not read.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    _autoMigrations.add(PilotDatabase_AutoMigration_6_7_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_11_12_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_12_13_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_13_14_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_14_15_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_15_16_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_16_17_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_17_18_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_18_19_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_20_21_Impl())
    _autoMigrations.add(PilotDatabase_AutoMigration_21_22_Impl())
    return _autoMigrations
  }

  /**
   * Each DAO property returns its lazy field's value. The first read builds the implementation,
   * and every later read returns that same object.
   */
  public override val activeLayerDao: ActiveLayerDao
    get() = _activeLayerDao.value

  public override val cachedBasemapDao: CachedBasemapDao
    get() = _cachedBasemapDao.value

  public override val checklistDao: ChecklistDao
    get() = _checklistDao.value

  public override val checklistItemDao: ChecklistItemDao
    get() = _checklistItemDao.value

  public override val dockAccountDao: DockAccountDao
    get() = _dockAccountDao.value

  public override val downloadedImageryLayerDao: DownloadedImageryLayerDao
    get() = _downloadedImageryLayerDao.value

  public override val flightPlanDao: FlightPlanDao
    get() = _flightPlanDao.value

  public override val missionDao: MissionDao
    get() = _missionDao.value

  public override val organizationDao: OrganizationDao
    get() = _organizationDao.value

  public override val pilotDao: PilotDao
    get() = _pilotDao.value

  /**
   * audioDao follows the same lazy pattern. Its converter list is registered under AudioDao in
   * getRequiredTypeConverterClasses.
   */
  public override val audioDao: AudioDao
    get() = _audioDao.value
}
