package com.selbenex.pilotkit.model

/**
 *
 *  RC signal in percent. A level is associated to each percent range.
 */
data class Signal(val percent: Int): Comparable<Signal> {

    /**
     *
     *  Level enum.
     */
    enum class Level {
        /**
         * Zero covers 0 or below and anything above 100; e.g. 20 is One, 21 is Two, 100 is Five.
         */
        Zero,
        One,
        Two,
        Three,
        Four,
        Five
    }

    /**
     *
     *  Current level.
     */
    val level: Level =
        if (81 <= percent && percent < 101) Level.Five
        else if (61 <= percent && percent < 81) Level.Four
        else if (41 <= percent && percent < 61) Level.Three
        else if (21 <= percent && percent < 41) Level.Two
        else if (1 <= percent && percent < 21) Level.One
        else Level.Zero

    /**
     * Ordering uses percent only, so signals at the same level still differ.
     */
    override fun compareTo(other: Signal): Int = percent.compareTo(other.percent)
}
