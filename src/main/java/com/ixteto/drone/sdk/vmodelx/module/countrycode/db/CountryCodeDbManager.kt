/*
 * Opens the database, bulk-inserts country features and reads them all back. initDb must succeed
 * before the other two methods, because they call getDatabase, which throws otherwise.
 */
package com.ixteto.drone.sdk.vmodelx.module.countrycode.db

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.module.countrycode.entity.CountryFeatureModel

/**
 * 国家代码数据库工具类
 */
object CountryCodeDbManager {

    private const val TAG = "CountryCodeDbManager"

    fun initDb() {
        // If the SDK has no context yet, nothing is opened, and later calls throw.
        SDKManager.get().sContext?.let {
            CountryCodeDbHelper.init(it)

        }
    }

    fun insertCountryList(list: List<CountryFeatureModel>) {
        val countryCodeDao = CountryCodeDbHelper.getDatabase().getCountryCodeDao()
        SDKLog.d(TAG, "Insert country code data into the database:${list.size}")
        // Each row is a separate insert call. An empty list only logs a count of 0.
        list.forEach {
            countryCodeDao.insertCountryFeature(it)
        }
    }

    fun queryCountryList(): List<CountryFeatureModel> {
        return CountryCodeDbHelper.getDatabase().getCountryCodeDao().queryAll()
    }
}
