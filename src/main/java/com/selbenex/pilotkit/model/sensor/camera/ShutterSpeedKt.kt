/*
 * Packs a string into a Long by joining its characters' hex codes, for example "AB" to "4142" to
 * 16706; hexToASCII reads the hex back two digits per character.
 */
@file:JvmName("ShutterSpeedKt")

package com.selbenex.pilotkit.model.sensor.camera

fun String.asciiToHexLong() = toCharArray()
    .joinToString("") { it.code.toString(16) }
    .toLong(16)

fun Long.hexToASCII(): String {
    if (this < 32) {
        return "0"
    }
    var string = toString(16)
    var output = ""
    var i = 0
    while (i < string.length) {
        output += string.substring(i, i + 2).toInt(16).toChar()
        i += 2
    }
    return output
}
