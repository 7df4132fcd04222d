/*
 * Holds one log line as a level plus text, with the text always passed through limit with
 * MAX_LENGTH. A line is either parsed from stored text whose first character is the level symbol,
 * or built from level, optional tag and message with the current timestamp.
 */
package com.selbenex.pilotkit.model.log

import com.selbenex.pilotkit.common.extension.limit
import com.selbenex.pilotkit.common.formatter.DateFormatter

class LogLine private constructor(
    val level: LogLevel,
    val text: String
) {
    companion object {
        const val MAX_LENGTH = 4_096
        private val formatter = DateFormatter("yyyy-MM-dd HH:mm:ss.SSSZ")

        /**
         * Empty input or an unknown first character gives null; otherwise the whole input, symbol
         * included, becomes the text.
         */
        fun from(input: String): LogLine? = when (val symbol = input.firstOrNull()) {
            null -> null
            else -> LogLevel.from(symbol)?.let { level ->
                LogLine(level, input.limit(MAX_LENGTH))
            }
        }
    }

    /**
     * For example, Info with tag "Net" and message "up" gives "I: <now> Net: up".
     */
    constructor(level: LogLevel, tag: String? = null, message: String) : this(
        level,
        (if (tag == null) "${level.symbol}: ${formatter.now()} $message"
        else "${level.symbol}: ${formatter.now()} ${tag}: $message").limit(MAX_LENGTH)
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogLine) return false
        return level == other.level && text == other.text
    }

    /**
     * Uses the same two fields as equals, so equal lines hash alike.
     */
    override fun hashCode(): Int = level.hashCode() * 31 + text.hashCode() * 31
}
