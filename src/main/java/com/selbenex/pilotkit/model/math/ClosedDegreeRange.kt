/*
 * Presents a Double range as a Degrees range, wrapping each bound as Degrees on read and
 * unwrapping the value in contains.
 */
package com.selbenex.pilotkit.model.math

@JvmInline
internal value class ClosedDegreeRange(
    val doubleRange: ClosedRange<Double>
) : ClosedRange<Degrees> {
    override val start: Degrees
        get() = doubleRange.start.deg

    override val endInclusive: Degrees
        get() = doubleRange.endInclusive.deg

    /**
     * Membership uses the Double range's own check.
     */
    override fun contains(value: Degrees): Boolean {
        return doubleRange.contains(value.value)
    }
}
