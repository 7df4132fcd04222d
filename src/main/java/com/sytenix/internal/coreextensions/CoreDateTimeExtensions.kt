/*
 * Maps each CoreDateTimeFormat constant to a java.time DateTimeFormatter and uses that mapping to
 * turn an Instant into display text. Most constants delegate to the PopupDateFormat entry with the
 * matching name, while LONGTIME and SHORTTIME build fixed patterns in place. formatInstant first
 * converts the Instant to a LocalDateTime in the system default zone, so the same instant can
 * print differently on devices set to different zones. Because the when has no else branch, the
 * compiler demands a branch for every enum constant.
 */
package com.sytenix.internal.coreextensions

import com.sytenix.internal.jni.CoreDateTimeFormat
import com.sytenix.internal.jni.CoreDateTimeFormat.*
import com.sytenix.mapping.popup.PopupDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Returns the [DateTimeFormatter] that corresponds to the [CoreDateTimeFormat] enum.
 */
@PublishedApi
internal fun CoreDateTimeFormat.getFormatter(): DateTimeFormatter = when(this) {
    // The pairing is by name only: each branch hands the conversion to PopupDateFormat, so the
    // pattern actually used is decided there, not here.
    DAYSHORTMONTHYEAR -> PopupDateFormat.DayShortMonthYear.getFormatter()
    LONGDATE -> PopupDateFormat.LongDate.getFormatter()
    LONGMONTHDAYYEAR -> PopupDateFormat.LongMonthDayYear.getFormatter()
    LONGMONTHYEAR -> PopupDateFormat.LongMonthYear.getFormatter()
    SHORTDATE -> PopupDateFormat.ShortDate.getFormatter()
    SHORTDATELE -> PopupDateFormat.ShortDateLe.getFormatter()
    // Suffix variants must stay matched to the same-suffixed PopupDateFormat entry; swapping two
    // branches still compiles but silently changes the printed text.
    SHORTDATELELONGTIME -> PopupDateFormat.ShortDateLeLongTime.getFormatter()
    SHORTDATELELONGTIME24 -> PopupDateFormat.ShortDateLeLongTime24.getFormatter()
    SHORTDATELESHORTTIME -> PopupDateFormat.ShortDateLeShortTime.getFormatter()
    SHORTDATELESHORTTIME24 -> PopupDateFormat.ShortDateLeShortTime24.getFormatter()
    SHORTDATELONGTIME -> PopupDateFormat.ShortDateLongTime.getFormatter()
    SHORTDATELONGTIME24 -> PopupDateFormat.ShortDateLongTime24.getFormatter()
    SHORTDATESHORTTIME -> PopupDateFormat.ShortDateShortTime.getFormatter()
    SHORTDATESHORTTIME24 -> PopupDateFormat.ShortDateShortTime24.getFormatter()
    SHORTMONTHYEAR -> PopupDateFormat.ShortMonthYear.getFormatter()
    YEAR -> PopupDateFormat.Year.getFormatter()
    // Built here with a fixed pattern, not taken from PopupDateFormat. "h" with "a" is the 12-hour
    // clock, so 1:05:09 PM prints as "1:05:09 PM".
    LONGTIME -> DateTimeFormatter.ofPattern("h:mm:ss a")
    // Same 12-hour clock without seconds, so 1:05:09 PM prints as "1:05 PM".
    SHORTTIME -> DateTimeFormatter.ofPattern("h:mm a")
    // These combined day, month, year and time formats are also delegated; their position after
    // LONGTIME and SHORTTIME has no effect on which branch matches.
    DAYSHORTMONTHYEARLONGTIME -> PopupDateFormat.DayShortMonthYearLongTime.getFormatter()
    DAYSHORTMONTHYEARLONGTIME24 -> PopupDateFormat.DayShortMonthYearLongTime24.getFormatter()
    DAYSHORTMONTHYEARSHORTTIME -> PopupDateFormat.DayShortMonthYearShortTime.getFormatter()
    DAYSHORTMONTHYEARSHORTTIME24 -> PopupDateFormat.DayShortMonthYearShortTime24.getFormatter()
    LONGDATELONGTIME -> PopupDateFormat.LongDateLongTime.getFormatter()
    LONGDATELONGTIME24 -> PopupDateFormat.LongDateLongTime24.getFormatter()
    LONGDATESHORTTIME -> PopupDateFormat.LongDateShortTime.getFormatter()
    LONGDATESHORTTIME24 -> PopupDateFormat.LongDateShortTime24.getFormatter()
    LONGMONTHDAYYEARLONGTIME -> PopupDateFormat.LongMonthDayYearLongTime.getFormatter()
    LONGMONTHDAYYEARLONGTIME24 -> PopupDateFormat.LongMonthDayYearLongTime24.getFormatter()
    LONGMONTHDAYYEARSHORTTIME -> PopupDateFormat.LongMonthDayYearShortTime.getFormatter()
    LONGMONTHDAYYEARSHORTTIME24 -> PopupDateFormat.LongMonthDayYearShortTime24.getFormatter()
}

/** Formats the given [Instant], using the local date time and formatter. */
internal fun CoreDateTimeFormat.formatInstant(instant: Instant): String =
    LocalDateTime.ofInstant(instant, ZoneId.systemDefault()).format(this.getFormatter())
