package com.selbenex.pilotcore.service.map

/**
 * Only the first argument is required; the other three are interchangeable.
 */
internal class ReadyToLoadMapCombiner {
    /**
     * Ready to load map when the first condition holds and at least one of
     * the other three holds.
     */
    suspend operator fun invoke(first: Boolean, second: Boolean, third: Boolean, fourth: Boolean) =
        first && (fourth || second || third)
}
