/*
 * Stand-in for ElneVia's three-word-address service api.elnevia.com (the stubs/com/elnevia client): its
 * convert-to-3wa and convert-to-coordinates calls. The world is cut into cells of 0.0001 degrees; a cell's number,
 * shuffled by a multiplication modulo 70^9, is written as three words of three syllables each (70 syllables), and
 * read back the same way, so each address names one cell and each cell one address.
 */
package server

import com.google.gson.JsonObject
import java.math.BigInteger
import kotlin.math.floor

class ElneVia : Part {

    override fun answer(request: Request): Response? {
        if (request.host != "api.elnevia.com") return null
        return when (request.path) {
            "/v3/convert-to-3wa" -> {
                val (latitude, longitude) = request.query["coordinates"]?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
                    ?.takeIf { it.size == 2 && it[0] in -90.0..90.0 && it[1] in -180.0..180.0 } ?: return error("BadCoordinates")
                val row = floor((latitude + 90) / CELL).toLong().coerceAtMost(ROWS - 1)
                val column = floor((longitude + 180) / CELL).toLong().coerceAtMost(COLUMNS - 1)
                found(words(BigInteger.valueOf(row * COLUMNS + column)), row, column)
            }
            "/v3/convert-to-coordinates" -> {
                val cell = request.query["words"]?.trim('/', ' ')?.lowercase()?.let(::cell) ?: return error("BadWords")
                found(words(cell), cell.toLong() / COLUMNS, cell.toLong() % COLUMNS)
            }
            else -> null
        }
    }

    private fun found(words: String, row: Long, column: Long) = Response(200, JsonObject().apply {
        addProperty("words", words)
        add("coordinates", JsonObject().apply {
            addProperty("lat", (row + 0.5) * CELL - 90)
            addProperty("lng", (column + 0.5) * CELL - 180)
        })
    }.toString())

    private fun error(code: String) = Response(400, """{"error":{"code":"$code","message":"$code"}}""")

    private fun words(cell: BigInteger): String {
        var number = cell.multiply(FACTOR).mod(MODULUS).toLong()
        val syllables = List(9) { SYLLABLES[(number % 70).toInt()].also { number /= 70 } }
        return syllables.chunked(3).joinToString(".") { it.joinToString("") }
    }

    /** The cell that [words] name, or null when they are no address. */
    private fun cell(words: String): BigInteger? {
        val parts = words.split(".")
        if (parts.size != 3) return null
        var number = 0L
        for (syllable in parts.flatMap { word -> if (word.length != 6) return null else word.chunked(2) }.reversed()) {
            val digit = SYLLABLES.indexOf(syllable).takeIf { it >= 0 } ?: return null
            number = number * 70 + digit
        }
        return BigInteger.valueOf(number).multiply(INVERSE).mod(MODULUS).takeIf { it < BigInteger.valueOf(ROWS * COLUMNS) }
    }

    private companion object {
        const val CELL = 0.0001
        const val ROWS = 1_800_000L
        const val COLUMNS = 3_600_000L
        val SYLLABLES = "bdfgklmnprstvz".flatMap { consonant -> "aeiou".map { vowel -> "$consonant$vowel" } }
        val MODULUS: BigInteger = BigInteger.valueOf(70).pow(9)
        val FACTOR: BigInteger = BigInteger.valueOf(2_654_435_761L)
        val INVERSE: BigInteger = FACTOR.modInverse(MODULUS)
    }
}
