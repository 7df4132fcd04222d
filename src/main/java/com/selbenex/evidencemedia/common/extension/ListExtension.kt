/*
 * Builds display labels for the span between a list's earliest and latest creation date or time,
 * returning an empty string for an empty list.
 */
package com.selbenex.evidencemedia.common.extension

import com.selbenex.evidencemedia.model.ui.MediaItemHolder

fun List<MediaItemHolder>.getDateRange(): String {
    // Ranking uses yyyyMMdd text, so items compare by day only.
    val max = maxByOrNull { Formatter.sort.format(it.value.createdAt) } ?: return ""
    val min = minByOrNull { Formatter.sort.format(it.value.createdAt) } ?: return ""
    return if (min == max) {
        Formatter.date.format(min.value.createdAt)
    } else {
        Formatter.date.format(min.value.createdAt) + " - " + Formatter.date.format(max.value.createdAt)
    }
}

fun List<MediaItemHolder>.getTimeRange(): String {
    // Times compare as HH:mm text, ignoring the date: 23:50 one day sorts after 08:00 the next.
    val times = map { Formatter.time.format(it.value.createdAt) }
    val end = times.maxOrNull() ?: return ""
    val start = times.minOrNull() ?: return ""

    return if (start != end) {
        "$start - $end"
    } else {
        start
    }
}
