// Stand-in for the map SDK's popup date formats, each with its date-time pattern.
package com.sytenix.mapping.popup

import java.time.format.DateTimeFormatter

public sealed class PopupDateFormat(private val pattern: String) {
    public object DayShortMonthYear : PopupDateFormat("d MMM yyyy")
    public object LongDate : PopupDateFormat("EEEE, MMMM d, yyyy")
    public object LongMonthDayYear : PopupDateFormat("MMMM d yyyy")
    public object LongMonthYear : PopupDateFormat("MMMM yyyy")
    public object ShortDate : PopupDateFormat("M/d/yyyy")
    public object ShortDateLe : PopupDateFormat("d/M/yyyy")
    public object ShortMonthYear : PopupDateFormat("MMM yyyy")
    public object Year : PopupDateFormat("yyyy")
    public object DayShortMonthYearLongTime : PopupDateFormat("d MMM yyyy h:mm:ss a")
    public object DayShortMonthYearLongTime24 : PopupDateFormat("d MMM yyyy HH:mm:ss")
    public object DayShortMonthYearShortTime : PopupDateFormat("d MMM yyyy h:mm a")
    public object DayShortMonthYearShortTime24 : PopupDateFormat("d MMM yyyy HH:mm")
    public object LongDateLongTime : PopupDateFormat("EEEE, MMMM d, yyyy h:mm:ss a")
    public object LongDateLongTime24 : PopupDateFormat("EEEE, MMMM d, yyyy HH:mm:ss")
    public object LongDateShortTime : PopupDateFormat("EEEE, MMMM d, yyyy h:mm a")
    public object LongDateShortTime24 : PopupDateFormat("EEEE, MMMM d, yyyy HH:mm")
    public object LongMonthDayYearLongTime : PopupDateFormat("MMMM d yyyy h:mm:ss a")
    public object LongMonthDayYearLongTime24 : PopupDateFormat("MMMM d yyyy HH:mm:ss")
    public object LongMonthDayYearShortTime : PopupDateFormat("MMMM d yyyy h:mm a")
    public object LongMonthDayYearShortTime24 : PopupDateFormat("MMMM d yyyy HH:mm")
    public object ShortDateLongTime : PopupDateFormat("M/d/yyyy h:mm:ss a")
    public object ShortDateLongTime24 : PopupDateFormat("M/d/yyyy HH:mm:ss")
    public object ShortDateShortTime : PopupDateFormat("M/d/yyyy h:mm a")
    public object ShortDateShortTime24 : PopupDateFormat("M/d/yyyy HH:mm")
    public object ShortDateLeLongTime : PopupDateFormat("d/M/yyyy h:mm:ss a")
    public object ShortDateLeLongTime24 : PopupDateFormat("d/M/yyyy HH:mm:ss")
    public object ShortDateLeShortTime : PopupDateFormat("d/M/yyyy h:mm a")
    public object ShortDateLeShortTime24 : PopupDateFormat("d/M/yyyy HH:mm")

    internal fun getFormatter(): DateTimeFormatter = DateTimeFormatter.ofPattern(pattern)
}
