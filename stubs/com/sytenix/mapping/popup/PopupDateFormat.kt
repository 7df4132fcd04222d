// Generated stand-in for the map SDK's PopupDateFormat.
package com.sytenix.mapping.popup

import com.sytenix.internal.jni.CorePopupDateFormat

public enum class PopupDateFormat {
    DayShortMonthYear, DayShortMonthYearLongTime, DayShortMonthYearLongTime24, DayShortMonthYearShortTime, DayShortMonthYearShortTime24, LongDate, LongDateLongTime, LongDateLongTime24, LongDateShortTime, LongDateShortTime24, LongMonthDayYear, LongMonthDayYearLongTime, LongMonthDayYearLongTime24, LongMonthDayYearShortTime, LongMonthDayYearShortTime24, LongMonthYear, ShortDate, ShortDateLe, ShortDateLeLongTime, ShortDateLeLongTime24, ShortDateLeShortTime, ShortDateLeShortTime24, ShortDateLongTime, ShortDateLongTime24, ShortDateShortTime, ShortDateShortTime24, ShortMonthYear, Year;

    internal val corePopupDateFormat: CorePopupDateFormat get() = CorePopupDateFormat.values()[ordinal % CorePopupDateFormat.values().size]

    internal object Factory {
        fun convertToPublic(core: CorePopupDateFormat?): PopupDateFormat = values()[(core?.ordinal ?: 0) % values().size]
    }
}
