/*
 * Stores one Room row per map feature, keyed by id, with geometry and properties held as JSON
 * text.
 */
package com.ixteto.drone.sdk.vmodelx.module.countrycode.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CountryFeatureModel(
    @PrimaryKey
    var id: String = "0", // id

    var type: String = "", //类类型
    var properties: String = "", // 属性
    var geometry: String = "" // 地理数据
)
