/*
 * Shared date patterns; the yyyyMMdd one sorts correctly as plain text, by day.
 */
package com.selbenex.evidencemedia.common.extension

import com.selbenex.pilotkit.common.formatter.DateFormatter

internal object Formatter {

    val date = DateFormatter("MMMM d yyyy")

    val sort = DateFormatter("yyyyMMdd")

    val time = DateFormatter("HH:mm")
}
