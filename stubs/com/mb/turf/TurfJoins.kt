// Stands in for com.mb.turf (a renamed Turf API): hands on to the served org.maplibre.turf.
package com.mb.turf

typealias TurfJoins = org.maplibre.turf.TurfJoins
