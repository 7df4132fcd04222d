/*
 * Holds a 3×3 matrix in a nine-element array, indexed row-major as x*3+y, and compares and hashes
 * it by content instead of by array identity.
 */
package com.selbenex.pilotkit.model.math

data class Matrix33d(val array: DoubleArray) {

    init {
        // This fixes the size that the x*3+y indexing in get and set relies on.
        require(array.count() == 9)
    }

    @Suppress("LocalVariableName")
    constructor(
        m00: Double, m01: Double, m02: Double,
        m10: Double, m11: Double, m12: Double,
        m20: Double, m21: Double, m22: Double
    ): this(doubleArrayOf(
        m00, m01, m02,
        m10, m11, m12,
        m20, m21, m22
    ))

    operator fun get(x: Int, y: Int): Double = array[x * 3 + y]
    operator fun set(x: Int, y: Int, value: Double) {
        array[x * 3 + y] = value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Matrix33d

        // A data class compares array properties by reference by default; contentEquals compares
        // them element by element.
        return array.contentEquals(other.array)
    }

    override fun hashCode(): Int = array.contentHashCode()
}
