// Stand-in for the map SDK's coordinate formatter: latitude-longitude text in and out, and USNG grid references.
package com.sytenix.geometry

import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

public sealed class LatitudeLongitudeFormat {
    public object DecimalDegrees : LatitudeLongitudeFormat()
    public object DegreesDecimalMinutes : LatitudeLongitudeFormat()
    public object DegreesMinutesSeconds : LatitudeLongitudeFormat()
}

public object CoordinateFormatter {

    private val number = Regex("""[-+]?\d+(?:[.,]\d+)?""")

    /**
     * The point of a latitude-longitude text: decimal degrees, degrees and minutes, or degrees, minutes and seconds,
     * with hemisphere letters or signs ("40.5N 74.0W", "40 30 0N, 74 0 0W", "40.5, -74.0"); latitude comes first
     * unless the letters say otherwise. Null when the text is not such a coordinate.
     */
    public fun fromLatitudeLongitudeOrNull(coordinates: String, spatialReference: SpatialReference?): Point? {
        val text = coordinates.uppercase(Locale.ROOT).replace('°', ' ').replace('\'', ' ').replace('"', ' ').trim()
        val hemispheres = Regex("[NSEW]").findAll(text).map { it.value[0] }.toList()
        val groups: List<String> = when {
            hemispheres.size == 2 -> text.split(Regex("(?<=[NSEW])|(?=[NSEW])")).let { tokens ->
                // Numbers before the first letter (or after it, for "N 40 30") go with that letter.
                val letterFirst = text.first() in "NSEW"
                val parts = mutableListOf<String>()
                var current = StringBuilder()
                for (token in tokens) {
                    if (token.length == 1 && token[0] in "NSEW") {
                        if (letterFirst) { if (current.isNotBlank()) parts += current.toString(); current = StringBuilder(token) } else { current.append(token); parts += current.toString(); current = StringBuilder() }
                    } else current.append(' ').append(token)
                }
                if (current.isNotBlank()) parts += current.toString()
                parts
            }
            hemispheres.isEmpty() -> {
                val numbers = number.findAll(text).map { it.value }.toList()
                if (numbers.size % 2 != 0 || numbers.isEmpty() || numbers.size > 6) return null
                numbers.chunked(numbers.size / 2).map { it.joinToString(" ") }
            }
            else -> return null
        }
        if (groups.size != 2) return null
        var latitude: Double? = null
        var longitude: Double? = null
        groups.forEachIndexed { index, group ->
            val letter = group.firstOrNull { it in "NSEW" }
            val values = number.findAll(group).map { it.value.replace(',', '.').toDouble() }.toList()
            if (values.isEmpty() || values.size > 3) return null
            val sign = if (values[0] < 0 || letter == 'S' || letter == 'W') -1.0 else 1.0
            val degrees = abs(values[0]) + values.getOrElse(1) { 0.0 } / 60 + values.getOrElse(2) { 0.0 } / 3600
            when (letter) {
                'N', 'S' -> latitude = sign * degrees
                'E', 'W' -> longitude = sign * degrees
                else -> if (index == 0) latitude = sign * degrees else longitude = sign * degrees
            }
        }
        val lat = latitude ?: return null
        val lon = longitude ?: return null
        if (abs(lat) > 90 || abs(lon) > 180) return null
        val wgs84 = Point(lon, lat, SpatialReference.wgs84())
        return if (spatialReference == null || spatialReference == wgs84.spatialReference) wgs84
        else GeometryEngine.projectOrNull(wgs84, spatialReference) as? Point
    }

    /**
     * The latitude-longitude text of a point: "DD.DDDDN DDD.DDDDE", "DD MM.MMMN DDD MM.MMME" or "DD MM SS.SSSN DDD MM SS.SSSE".
     */
    public fun toLatitudeLongitudeOrNull(point: Point, format: LatitudeLongitudeFormat, decimalPlaces: Int): String? {
        val p = geographic(point) ?: return null
        fun part(value: Double, positive: Char, negative: Char, width: Int): String {
            val letter = if (value < 0) negative else positive
            val a = abs(value)
            val places = decimalPlaces.coerceIn(0, 12)
            return when (format) {
                LatitudeLongitudeFormat.DecimalDegrees -> "%0${width + if (places > 0) places + 1 else 0}.${places}f%c".format(Locale.ROOT, a, letter)
                LatitudeLongitudeFormat.DegreesDecimalMinutes -> {
                    val d = floor(a).toInt()
                    "%0${width}d %0${2 + if (places > 0) places + 1 else 0}.${places}f%c".format(Locale.ROOT, d, (a - d) * 60, letter)
                }
                LatitudeLongitudeFormat.DegreesMinutesSeconds -> {
                    val d = floor(a).toInt()
                    val m = floor((a - d) * 60).toInt()
                    "%0${width}d %02d %0${2 + if (places > 0) places + 1 else 0}.${places}f%c".format(Locale.ROOT, d, m, (a - d - m / 60.0) * 3600, letter)
                }
            }
        }
        return part(p.y, 'N', 'S', 2) + " " + part(p.x, 'E', 'W', 3)
    }

    /**
     * The USNG reference of a point ("18S UJ 23480 06470"): zone and band, the 100 km square, and easting and
     * northing to [precision] digits each.
     */
    public fun toUsngOrNull(point: Point, precision: Int, addSpaces: Boolean): String? {
        val p = geographic(point) ?: return null
        val lat = p.y
        val lon = p.x
        // Beyond 80°S and 84°N this stub gives null, whereas the SDK's formatter gives a polar
        // reference for such points, as the grid itself does.
        if (lat < -80 || lat > 84) return null
        // The zone comes from longitude alone, without the special zones near Norway and Svalbard
        // that the grid and the SDK use: a point at 60°N 5°E gives 31V here, but 32V there.
        val zone = ((lon + 180) / 6).toInt().coerceIn(0, 59) + 1
        val band = "CDEFGHJKLMNPQRSTUVWXX"[((lat + 80) / 8).toInt().coerceIn(0, 20)]
        val (easting, northing) = utm(lat, lon, zone)
        val set = (zone - 1) % 6
        val columns = arrayOf("ABCDEFGH", "JKLMNPQR", "STUVWXYZ")[set % 3]
        val rows = if (set % 2 == 0) "ABCDEFGHJKLMNPQRSTUV" else "FGHJKLMNPQRSTUVABCDE"
        val column = columns[((easting / 100_000).toInt() - 1).coerceIn(0, 7)]
        val row = rows[((northing / 100_000).toInt()) % 20]
        val digits = precision.coerceIn(0, 5)
        val scale = 10.0.pow(5 - digits)
        val e = "%05d".format((easting % 100_000).toInt()).take(5).toInt().let { (it / scale).toInt() }
        val n = "%05d".format((northing % 100_000).toInt()).take(5).toInt().let { (it / scale).toInt() }
        val sep = if (addSpaces) " " else ""
        val grid = if (digits == 0) "" else sep + "%0${digits}d".format(e) + sep + "%0${digits}d".format(n)
        return "$zone$band$sep$column$row$grid"
    }

    private fun geographic(point: Point): Point? =
        if (point.spatialReference == null || point.spatialReference!!.isGeographic) point
        else GeometryEngine.projectOrNull(point, SpatialReference.wgs84()) as? Point

    /** Transverse Mercator easting and northing (metres) on WGS84 in a UTM zone. */
    private fun utm(lat: Double, lon: Double, zone: Int): Pair<Double, Double> {
        val a = 6378137.0
        val f = 1 / 298.257223563
        val k0 = 0.9996
        val e2 = f * (2 - f)
        val ep2 = e2 / (1 - e2)
        val phi = Math.toRadians(lat)
        val lambda0 = Math.toRadians((zone - 1) * 6 - 180 + 3.0)
        val n = a / sqrt(1 - e2 * sin(phi) * sin(phi))
        val t = tan(phi) * tan(phi)
        val c = ep2 * cos(phi) * cos(phi)
        val aa = cos(phi) * (Math.toRadians(lon) - lambda0)
        val m = a * ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256) * phi -
            (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2 * e2 * e2 / 1024) * sin(2 * phi) +
            (15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024) * sin(4 * phi) -
            (35 * e2 * e2 * e2 / 3072) * sin(6 * phi))
        val easting = k0 * n * (aa + (1 - t + c) * aa.pow(3) / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * aa.pow(5) / 120) + 500_000.0
        var northing = k0 * (m + n * tan(phi) * (aa * aa / 2 + (5 - t + 9 * c + 4 * c * c) * aa.pow(4) / 24 +
            (61 - 58 * t + t * t + 600 * c - 330 * ep2) * aa.pow(6) / 720))
        if (lat < 0) northing += 10_000_000.0
        return easting to northing
    }
}
