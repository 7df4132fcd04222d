/*
 * Multiplies Matrix33d values using get(row, column). The matrix-vector product dots each row with
 * v, and the matrix-matrix product adds into a zero-filled result, so neither operand is changed.
 */
package com.selbenex.pilotkit.model.math

operator fun Matrix33d.times(v: Vector3d) = Vector3d(
    get(0, 0) * v.x + get(0, 1) * v.y + get(0, 2) * v.z,
    get(1, 0) * v.x + get(1, 1) * v.y + get(1, 2) * v.z,
    get(2, 0) * v.x + get(2, 1) * v.y + get(2, 2) * v.z
)

operator fun Matrix33d.times(other: Matrix33d): Matrix33d {

    val result = Matrix33d(DoubleArray(9))

    for (i in 0 until 3) {
        for (j in 0 until 3) {
            for (k in 0 until 3) {
                result[i, j] += this[i, k] * other[k, j]
            }
        }
    }

    return result
}
