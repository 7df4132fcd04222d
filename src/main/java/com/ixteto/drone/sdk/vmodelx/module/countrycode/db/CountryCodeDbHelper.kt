/*
 * Holds one Room database instance that stores CountryFeatureModel rows in countrycode.db. init
 * must run before getDatabase, which returns that instance for DAO access and throws until init
 * has run.
 */
package com.ixteto.drone.sdk.vmodelx.module.countrycode.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixteto.drone.sdk.vmodelx.module.countrycode.db.dao.CountryCodeDao
import com.ixteto.drone.sdk.vmodelx.module.countrycode.entity.CountryFeatureModel

/**
 * 国家代码数据库
 */
@Database(entities = [CountryFeatureModel::class], version = 1, exportSchema = false)
abstract class CountryCodeDbHelper : RoomDatabase() {

    abstract fun getCountryCodeDao(): CountryCodeDao

    companion object {

        /**
         * Volatile, so a value that init writes on one thread is visible to getDatabase on other
         * threads.
         */
        @Volatile
        private var INSTANCE: CountryCodeDbHelper? = null

        fun init(context: Context) {
            if (INSTANCE == null) {
                synchronized(this) {
                    // Built from the application context. If the schema version changes without a
                    // migration, fallbackToDestructiveMigration makes Room drop and recreate the
                    // tables, so stored rows are lost.
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        CountryCodeDbHelper::class.java,
                        "countrycode.db"
                    )
                        .fallbackToDestructiveMigration()
                        .addMigrations()
                        .build()
                }
            }
        }


        fun getDatabase(): CountryCodeDbHelper {
            if (INSTANCE != null) {
                return INSTANCE as CountryCodeDbHelper
            } else {
                throw NullPointerException("Please initialize the instance object first")
            }
        }

    }
}
