/*
 * Lists five log severities, each tied to a one-character symbol, and maps a symbol back to its
 * level, giving null for unknown characters.
 */
package com.selbenex.pilotkit.model.log

enum class LogLevel(val symbol: Char) {
    Debug('D'), Info('I'), Warn('W'), Error('E'), Alert('A');

    companion object {
        fun from(symbol: Char): LogLevel? = when (symbol) {
            Alert.symbol -> Alert
            Debug.symbol -> Debug
            Error.symbol -> Error
            Info.symbol -> Info
            Warn.symbol -> Warn
            else -> null
        }
    }
}
