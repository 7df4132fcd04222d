// Generated stand-in for the map SDK's PopupDateFormat.
package com.sytenix.mapping.popup

import com.sytenix.internal.jni.CorePopupDateFormat

public sealed class PopupDateFormat(private val index: Int) {
    public object DayShortMonthYear : PopupDateFormat(0)
    public object DayShortMonthYearLongTime : PopupDateFormat(1)
    public object DayShortMonthYearLongTime24 : PopupDateFormat(2)
    public object DayShortMonthYearShortTime : PopupDateFormat(3)
    public object DayShortMonthYearShortTime24 : PopupDateFormat(4)
    public object LongDate : PopupDateFormat(5)
    public object LongDateLongTime : PopupDateFormat(6)
    public object LongDateLongTime24 : PopupDateFormat(7)
    public object LongDateShortTime : PopupDateFormat(8)
    public object LongDateShortTime24 : PopupDateFormat(9)
    public object LongMonthDayYear : PopupDateFormat(10)
    public object LongMonthDayYearLongTime : PopupDateFormat(11)
    public object LongMonthDayYearLongTime24 : PopupDateFormat(12)
    public object LongMonthDayYearShortTime : PopupDateFormat(13)
    public object LongMonthDayYearShortTime24 : PopupDateFormat(14)
    public object LongMonthYear : PopupDateFormat(15)
    public object ShortDate : PopupDateFormat(16)
    public object ShortDateLe : PopupDateFormat(17)
    public object ShortDateLeLongTime : PopupDateFormat(18)
    public object ShortDateLeLongTime24 : PopupDateFormat(19)
    public object ShortDateLeShortTime : PopupDateFormat(20)
    public object ShortDateLeShortTime24 : PopupDateFormat(21)
    public object ShortDateLongTime : PopupDateFormat(22)
    public object ShortDateLongTime24 : PopupDateFormat(23)
    public object ShortDateShortTime : PopupDateFormat(24)
    public object ShortDateShortTime24 : PopupDateFormat(25)
    public object ShortMonthYear : PopupDateFormat(26)
    public object Year : PopupDateFormat(27)

    internal val corePopupDateFormat: CorePopupDateFormat get() = CorePopupDateFormat.values()[index % CorePopupDateFormat.values().size]

    internal object Factory {
        private val values by lazy { listOf(DayShortMonthYear, DayShortMonthYearLongTime, DayShortMonthYearLongTime24, DayShortMonthYearShortTime, DayShortMonthYearShortTime24, LongDate, LongDateLongTime, LongDateLongTime24, LongDateShortTime, LongDateShortTime24, LongMonthDayYear, LongMonthDayYearLongTime, LongMonthDayYearLongTime24, LongMonthDayYearShortTime, LongMonthDayYearShortTime24, LongMonthYear, ShortDate, ShortDateLe, ShortDateLeLongTime, ShortDateLeLongTime24, ShortDateLeShortTime, ShortDateLeShortTime24, ShortDateLongTime, ShortDateLongTime24, ShortDateShortTime, ShortDateShortTime24, ShortMonthYear, Year) }
        fun convertToPublic(core: CorePopupDateFormat?): PopupDateFormat = values[(core?.ordinal ?: 0) % values.size]
    }
}
