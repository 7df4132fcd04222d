// Stands in for com.mb.geojson.gson (a renamed GeoJSON API): hands on to the served org.maplibre.geojson.gson.
package com.mb.geojson.gson

typealias GeometryGeoJson = org.maplibre.geojson.gson.GeometryGeoJson
