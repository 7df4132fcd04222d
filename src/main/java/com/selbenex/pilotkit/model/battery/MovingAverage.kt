/*
 * Keeps an exponential moving average, which stays NaN until the first value seeds it.
 */
package com.selbenex.pilotkit.model.battery

class MovingAverage(private val sampleSize: Int) {
    var average = Float.NaN
        private set
    private var currentSize = 0

    operator fun plusAssign(value: Float) {
        if (!average.isNaN()) {
            if (currentSize < sampleSize) {
                ++currentSize
            }
            // The weight is 2/(n+1). If 10 seeds the average, then 20 at n=1 gives 20. The weight
            // then falls toward 2/(sampleSize+1).
            average += (2f / (currentSize + 1f)) * (value - average)
        } else {
            average = value
        }
    }

    operator fun plusAssign(value: Int) {
        plusAssign(value.toFloat())
    }
}
