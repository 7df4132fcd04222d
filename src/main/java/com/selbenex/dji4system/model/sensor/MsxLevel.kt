/*
 * Maps a percentage to one of four levels. For example, of(60) gives Mid, and anything below 25 or
 * above 100 gives None.
 */
package com.selbenex.dji4system.model.sensor

enum class MsxLevel(val percent: Int) {
    None(0),
    Low(25),
    Mid(50),
    High(75);

    companion object {

        fun of(percent: Int): MsxLevel {
            return when (percent) {
                in 75..100 -> High
                in 50..74 -> Mid
                in 25..49 -> Low
                else -> None
            }
        }
    }
}
