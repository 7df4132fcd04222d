/*
 * Declares the Room database behind local pilot storage: eleven entity tables, one DAO accessor
 * per table, six column type converters and the upgrade path to schema version 22. Version steps
 * are split between the autoMigrations list in the annotation and the Migration objects registered
 * in buildDatabase, and together they cover every step from 1 to 22. buildDatabase passes the
 * encryption and serializer objects into the migrations and converters that need them.
 */
package com.selbenex.pilotcore.common.room

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.selbenex.pilotcore.model.storage.DockAccount
import com.selbenex.pilotcore.model.storage.SavedMission
import com.selbenex.pilotkit.model.checklist.Checklist
import com.selbenex.pilotkit.model.checklist.ChecklistItem
import com.selbenex.pilotkit.model.map.ActiveLayer
import com.selbenex.pilotkit.model.map.CachedBasemap
import com.selbenex.pilotkit.model.map.DownloadedImageryLayer
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.model.storage.SavedFlightPlan
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import com.selbenex.pilotcore.model.storage.ActiveLayerDao
import com.selbenex.pilotcore.model.storage.AudioDao
import com.selbenex.pilotcore.model.storage.CachedBasemapDao
import com.selbenex.pilotcore.model.storage.ChecklistDao
import com.selbenex.pilotcore.model.storage.ChecklistItemDao
import com.selbenex.pilotcore.model.storage.DockAccountDao
import com.selbenex.pilotcore.model.storage.DownloadedImageryLayerDao
import com.selbenex.pilotcore.model.storage.FlightPlanDao
import com.selbenex.pilotcore.model.storage.MissionDao
import com.selbenex.pilotcore.model.storage.OrganizationDao
import com.selbenex.pilotcore.model.storage.PilotDao
import com.selbenex.pilotcore.model.storage.migration.Migration10To11
import com.selbenex.pilotcore.model.storage.migration.Migration11To12
import com.selbenex.pilotcore.model.storage.migration.Migration12to13
import com.selbenex.pilotcore.model.storage.migration.Migration13to14
import com.selbenex.pilotcore.model.storage.migration.Migration19to20
import com.selbenex.pilotcore.model.storage.migration.Migration1To3
import com.selbenex.pilotcore.model.storage.migration.Migration2To3
import com.selbenex.pilotcore.model.storage.migration.Migration3To4
import com.selbenex.pilotcore.model.storage.migration.Migration4To5
import com.selbenex.pilotcore.model.storage.migration.Migration5to6
import com.selbenex.pilotcore.model.storage.migration.Migration7To8
import com.selbenex.pilotcore.model.storage.migration.Migration8To9
import com.selbenex.pilotcore.model.storage.migration.Migration9To10
import com.selbenex.pilotkit.common.room.DateConverter
import com.selbenex.pilotkit.common.room.DeviceTypeConverter
import com.selbenex.pilotkit.common.room.EncryptedStringConverter
import com.selbenex.pilotkit.common.room.SsoStateConverter
import com.selbenex.pilotkit.common.room.StringListConverter
import com.selbenex.pilotkit.common.room.UseCaseModeConverter
import com.selbenex.pilotkit.service.system.Serializer
import com.encryptioncompat.EncryptionCompat

/**
 * The version must equal the end of the last step: the final AutoMigration ends at 22, which
 * matches DB_VERSION. Raising the version needs a new step either here or in buildDatabase,
 * because the builder sets no destructive fallback and Room refuses to open a file it has no
 * migration path for. AutoMigration entries with a spec run that spec's onPostMigrate after their
 * schema change.
 */
@Database(
   version = PilotDatabase.DB_VERSION,
   entities =
      [
         ActiveLayer::class,
         CachedBasemap::class,
         DownloadedImageryLayer::class,
         SavedFlightPlan::class,
         SavedMission::class,
         Organization::class,
         Pilot::class,
         SpeakerAudio::class,
         Checklist::class,
         ChecklistItem::class,
         DockAccount::class],
   autoMigrations =
      [
         AutoMigration(from = 6, to = 7),
         AutoMigration(from = 11, to = 12, spec = Migration11To12::class),
         AutoMigration(from = 12, to = 13, spec = Migration12to13::class),
         AutoMigration(from = 13, to = 14, spec = Migration13to14::class),
         AutoMigration(from = 14, to = 15),
         AutoMigration(from = 15, to = 16),
         AutoMigration(from = 16, to = 17),
         AutoMigration(from = 17, to = 18),
         AutoMigration(from = 18, to = 19),
         AutoMigration(from = 20, to = 21),
         AutoMigration(from = 21, to = 22),
      ],
)
@TypeConverters(
   DateConverter::class,
   DeviceTypeConverter::class,
   EncryptedStringConverter::class,
   SsoStateConverter::class,
   StringListConverter::class,
   UseCaseModeConverter::class,
)
/**
 * Room supplies the concrete subclass, and each abstract DAO property below is implemented by it
 * against this database.
 */
abstract class PilotDatabase : RoomDatabase() {

   abstract val activeLayerDao: ActiveLayerDao

   abstract val cachedBasemapDao: CachedBasemapDao

   abstract val downloadedImageryLayerDao: DownloadedImageryLayerDao

   abstract val flightPlanDao: FlightPlanDao

   abstract val missionDao: MissionDao

   abstract val organizationDao: OrganizationDao

   abstract val pilotDao: PilotDao

   abstract val audioDao: AudioDao

   abstract val checklistDao: ChecklistDao

   abstract val checklistItemDao: ChecklistItemDao

   abstract val dockAccountDao: DockAccountDao

   companion object {

      const val DB_VERSION = 22

      /**
       * Each call builds a new database object on the file named "pilotcore" in the app's database
       * directory; Room opens the file and runs any pending migrations on first access rather than
       * here.
       */
      fun buildDatabase(
         context: Context,
         encryption: EncryptionCompat,
         serializer: Serializer,
      ): PilotDatabase {
         // Hand-written migrations cover 1→3, 2→3, 3→6, 7→11 and 19→20; the skip comments mark
         // steps the annotation's AutoMigration list handles instead. A version 1 file reaches 3
         // in one step through Migration1To3 and never passes through 2. The six converters are
         // supplied as built instances, which is how EncryptedStringConverter and
         // SsoStateConverter receive the encryption object.
         return Room.databaseBuilder(context, PilotDatabase::class.java, "pilotcore")
            .addMigrations(
               Migration1To3(context, encryption, serializer),
               Migration2To3(context, encryption, serializer),
               Migration3To4(encryption),
               Migration4To5(),
               Migration5to6(),
               // Skip AutoMigration 6->7
               Migration7To8(),
               Migration8To9(),
               Migration9To10(),
               Migration10To11(),
               // Skip AutoMigration 11->12
               // Skip AutoMigration 12->13
               // Skip AutoMigration 13->14
               // Skip AutoMigration 14->15
               // Skip AutoMigration 15->16
               // Skip AutoMigration 16->17
               // Skip AutoMigration 17->18
               // Skip AutoMigration 18->19
               Migration19to20(),
               // Skip AutoMigration 20->21
            )
            .addTypeConverter(DateConverter())
            .addTypeConverter(DeviceTypeConverter())
            .addTypeConverter(EncryptedStringConverter(encryption))
            .addTypeConverter(SsoStateConverter(encryption))
            .addTypeConverter(StringListConverter())
            .addTypeConverter(UseCaseModeConverter())
            .build()
      }
   }
}
