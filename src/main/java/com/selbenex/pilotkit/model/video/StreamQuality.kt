/*
 * Ranks stream quality into levels that each hold the rationales behind them; Good, Disabled and
 * ServerIssue fix one rationale, while Medium, Bad and NotStreaming accept any number, including
 * none.
 */
package com.selbenex.pilotkit.model.video

sealed class StreamQuality(val rationale: Array<out QualityRationale>) {

    data object Good : StreamQuality(arrayOf(QualityRationale.Normal))

    class Medium(vararg rationale: QualityRationale) : StreamQuality(rationale)

    class Bad(vararg rationale: QualityRationale) : StreamQuality(rationale)

    class NotStreaming(vararg rationale: QualityRationale) : StreamQuality(rationale)

    data object Disabled : StreamQuality(arrayOf(QualityRationale.Disabled))

    data object ServerIssue : StreamQuality(arrayOf(QualityRationale.ServerIssue))

    /**
     * Needs the same subclass and element-wise equal arrays, so Bad(PoorDroneLink) equals another
     * Bad(PoorDroneLink) but not Medium(PoorDroneLink).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StreamQuality

        return rationale.contentEquals(other.rationale)
    }

    /**
     * Content-based so equal instances hash alike.
     */
    override fun hashCode(): Int {
        return rationale.contentHashCode()
    }

    /**
     * For example Bad(PoorDroneLink, NoNetwork) gives Bad=[PoorDroneLink, NoNetwork].
     */
    override fun toString(): String {
        return "${this::class.simpleName}=[${rationale.joinToString()}]"
    }
}
