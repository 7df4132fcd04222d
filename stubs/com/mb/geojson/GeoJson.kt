// Stands in for com.mb.geojson (a renamed GeoJSON API): hands each type on to the served org.maplibre.geojson.
package com.mb.geojson

typealias Feature = org.maplibre.geojson.Feature
typealias FeatureCollection = org.maplibre.geojson.FeatureCollection
typealias Geometry = org.maplibre.geojson.Geometry
typealias MultiPolygon = org.maplibre.geojson.MultiPolygon
typealias Point = org.maplibre.geojson.Point
typealias Polygon = org.maplibre.geojson.Polygon
