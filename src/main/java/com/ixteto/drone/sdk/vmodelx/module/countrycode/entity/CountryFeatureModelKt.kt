/*
 * Converts between stored rows and Mapbox GeoJSON features by parsing or serialising the JSON text
 * fields.
 */
package com.ixteto.drone.sdk.vmodelx.module.countrycode.entity

import com.google.gson.JsonParser
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.gson.GeometryGeoJson

/**
 * 类型的转换扩展
 */
fun CountryFeatureModel.convert(): Feature {
    // properties must parse to a JSON object, or asJsonObject throws. The stored combined id
    // becomes the feature id.
    val feature = Feature.fromGeometry(
        GeometryGeoJson.fromJson(geometry),
        JsonParser.parseString(properties).asJsonObject, id
    )

    return feature
}

fun FeatureCollection.convert(): List<CountryFeatureModel> {

    val data: MutableList<CountryFeatureModel> = mutableListOf()
    features()?.let {
        it.forEach { feature ->
            val featureModel = CountryFeatureModel()
            // For example, feature id "7" with ISO3166-1 "FRA" gives "7_FRA".
            featureModel.id = feature.id() + "_" + feature.getStringProperty("ISO3166-1")
            // A feature with no geometry is stored as an empty string.
            featureModel.geometry = feature.geometry()?.toJson() ?: ""
            featureModel.properties = feature.properties().toString()
            featureModel.type = feature.type()
            data.add(featureModel)
        }
    }

    return data
}
