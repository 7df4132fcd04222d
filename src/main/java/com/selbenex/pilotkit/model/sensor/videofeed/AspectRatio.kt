package com.selbenex.pilotkit.model.sensor.videofeed

import android.util.SparseArray
import com.selbenex.pilotkit.model.math.Point2d

/**
 * Class designed to provide the most common usage for aspect ratio, such as `float aspectRatio =
 * (float) x / y`.
 *
 * @property x - for example, in the case of an aspect ratio of 16:9, this would be 16.
 * @property y - for example, in the case of an aspect ratio of 16:9, this would be 9.
 */
class AspectRatio private constructor(
    val x: Int,
    val y: Int
) : Comparable<AspectRatio> {

    /**
     * Instances are interned by their reduced pair, so of(32, 18) and of(16, 9) return the same
     * object.
     */
    companion object {
        private val cache = SparseArray<SparseArray<AspectRatio>>()

        @JvmStatic
        fun of(x: Int, y: Int): AspectRatio {
            // Zero or negative sides throw IllegalArgumentException.
            require(x > 0 && y > 0)

            // For example, 1920x1080 has gcd 120, which gives 16:9.
            val divisor = x.gcd(y)
            val simpleX = x / divisor
            val simpleY = y / divisor

            var yAspectRatio = cache[simpleX]
            if (yAspectRatio == null) {
                val aspectRatio = AspectRatio(simpleX, simpleY)
                yAspectRatio = SparseArray()
                yAspectRatio.put(simpleY, aspectRatio)
                cache.put(simpleX, yAspectRatio)
                return aspectRatio
            } else if (yAspectRatio[simpleY] == null) {
                val aspectRatio = AspectRatio(simpleX, simpleY)
                yAspectRatio.put(simpleY, aspectRatio)
                return aspectRatio
            }

            return yAspectRatio[simpleY]
        }

        // Binary (Stein's) greatest common divisor.
        internal fun Int.gcd(other: Int): Int {
            if (this == 0) return other
            if (other == 0) return this
            var a = this
            var aTwos = Integer.numberOfTrailingZeros(a)
            val bTwos = Integer.numberOfTrailingZeros(other)
            val shift = Math.min(aTwos, bTwos)
            var b = other shr bTwos
            // Odd parts are subtracted repeatedly until a reaches zero; b then holds the odd gcd.
            while (a != 0) {
                val aOdd = a shr aTwos
                val diff = b - aOdd
                aTwos = Integer.numberOfTrailingZeros(diff)
                b = Math.min(aOdd, b)
                a = Math.abs(diff)
            }
            return b shl shift
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is AspectRatio -> false
            else -> x == other.x && y == other.y
        }
    }

    override fun hashCode(): Int {
        // The 16-bit halves of x are swapped before the xor, so 16:9 and 9:16 hash differently.
        return y xor ((x ushr 16) or (x shl 16))
    }

    override fun toString(): String {
        return "$x:$y"
    }

    override fun compareTo(other: AspectRatio): Int {
        return when {
            this == other -> 0
            // Unequal ratios are ordered by x/y, so 4:3 (1.33) sorts before 16:9 (1.78).
            toFloat() - other.toFloat() > 0.0f -> 1
            else -> -1
        }
    }

    private fun toFloat(): Float {
        return x.toFloat() / y
    }

    fun toPoint2d(): Point2d {
        return Point2d(x.toDouble(), y.toDouble())
    }
}
