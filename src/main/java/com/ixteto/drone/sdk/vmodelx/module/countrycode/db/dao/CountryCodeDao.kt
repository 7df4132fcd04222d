/*
 * Declares the Room operations on the CountryFeatureModel table: insert one row, delete one row or
 * a list of rows by primary key, and read every row.
 */
package com.ixteto.drone.sdk.vmodelx.module.countrycode.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.ixteto.drone.sdk.vmodelx.module.countrycode.entity.CountryFeatureModel

/**
 * 国家代码数据库操作Dao
 *
 */
@Dao
interface CountryCodeDao {

    /**
     * No conflict strategy is set, so Room's default abort makes a duplicate id throw.
     */
    @Insert
    fun insertCountryFeature(feature: CountryFeatureModel)


    @Delete
    fun delete(feature: CountryFeatureModel)

    @Delete
    fun delete(obj: List<CountryFeatureModel>)

    @Query("SELECT * FROM CountryFeatureModel")
    fun queryAll(): List<CountryFeatureModel>
}
